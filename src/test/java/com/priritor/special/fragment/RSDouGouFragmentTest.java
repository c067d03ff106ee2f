/*
 * Checks the short-video tab fragment built with newInstance("3"). It has a two-page pager, and a
 * signed-out user who opens the follow page or taps publish is sent to LoginActivity. The answer
 * to the publish check chooses between starting the recorder, showing a toast, and opening
 * VerifyActivity after a delay. Each test has its own MockWebServer whose queued responses answer
 * requests in order. publishWith signs in, queues one answer, taps publish and pumps the main
 * looper until an outcome appears. The last test detaches and reattaches the fragment to show that
 * delayed work and LogOutEvent reach only the current view.
 */
package com.priritor.special.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.guimiqunti.R;
import com.priritor.special.utils.LogOutEvent;
import com.priritor.special.utils.RxBus;
import com.veldania.priritor.activity.LoginActivity;
import com.veldania.priritor.net.ServerConfig;
import com.veldania.priritor.utils.SYSharedPreferences;
import com.veldania.priritor.utils.SYUserManager;
import com.veldania.project.jiayoukuaixin.activity.VerifyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The short-video tab's tabs and the publish flow through permission request 1008611. */
@RunWith(RobolectricTestRunner.class)
public class RSDouGouFragmentTest {
    private MockWebServer server;
    private RSDouGouFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        ServerConfig.setBaseUrl(server.url("/").toString());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Created with argument "3" and committed synchronously below, so getView is non-null in
        // every test.
        fragment = RSDouGouFragment.newInstance("3");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Tests that check the login redirect do so before calling this.
     */
    private void login() {
        SYSharedPreferences.getInstance().putString(SYUserManager.KEY_USER_ID, "7");
        SYSharedPreferences.getInstance().putString(SYUserManager.KEY_TOKEN, "tk");
    }

    /**
     * Each call consumes one started intent and returns null when none remains, so two redirects
     * need two calls.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void publishWith(String author) throws Exception {
        login();
        // The author JSON is spliced raw into body.author, so callers pass a complete object
        // literal.
        server.enqueue(new MockResponse().setBody("{\"head\":{\"status\":200},\"body\":{\"author\":" + author + "}}"));
        fragment.getView().findViewById(R.id.tv_publish).performClick();
        // takeRequest waits up to 5 s; the publish request must carry the stored token in its form
        // body.
        assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8().contains("token=tk"));
        // Stops after about 2 s or as soon as a second request arrives, a toast appears or the
        // recorder has a param; no assertion here, callers check the outcome.
        for (int i = 0; i < 100 && server.getRequestCount() == 1 && ShadowToast.getLatestToast() == null
                && AliyunVideoRecorder.getLastParam() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void followTabAndPublishNeedLoginThenReleaseOneStartsRecorder() throws Exception {
        ViewPager pager = fragment.getView().findViewById(R.id.view_pager);
        // Two pages, page 1 titled "关注".
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("关注", pager.getAdapter().getPageTitle(1));
        // Signed out, selecting the follow page starts login and the pager falls back to page 0.
        pager.setCurrentItem(1);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, pager.getCurrentItem());
        // a drag toward it opens login once, not on each frame of the drag and the way back
        shadowOf(Looper.getMainLooper()).idle();
        pager.beginFakeDrag();
        // Five drags of -30 px move the content left, toward page 1.
        for (int i = 0; i < 5; i++) pager.fakeDragBy(-30);
        pager.endFakeDrag();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Null proves the drag and the way back started login only once.
        assertNull(nextStarted());

        fragment.getView().findViewById(R.id.tv_publish).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // No request means the login check comes before the publish call.
        assertEquals(0, server.getRequestCount());

        // release 1 starts the recorder; the param allows 1000 to 60000 ms.
        publishWith("{\"userRole\":1,\"shortVideo\":{\"release\":1,\"guide\":{\"release\":0}}}");
        AliyunSnapVideoParam param = AliyunVideoRecorder.getLastParam();
        assertEquals(60000, param.getMaxDuration());
        assertEquals(1000, param.getMinDuration());
    }

    /**
     * release 0 with a message and guide.release 1: toast now, verify page later.
     */
    private static final String VERIFY_LATER = "{\"userRole\":1,\"message\":\"请先实名认证\",\"shortVideo\":{\"release\":0,\"guide\":{\"release\":1}}}";

    @Test
    public void releaseZeroToastsAndGuideOneOpensVerifyLater() throws Exception {
        publishWith(VERIFY_LATER);
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // Advances the clock 1800 ms; VerifyActivity starts only after this delay, not with the
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertEquals(VerifyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aDetachedTabOpensNoVerifyPageAndOnlyItsNewViewFollowsLogout() throws Exception {
        publishWith(VERIFY_LATER);
        ViewPager old = fragment.getView().findViewById(R.id.view_pager);
        old.setCurrentItem(1);
        // Page 1 is selected on the old pager before detaching, so a logout reaching it would move
        // it back to 0.
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Detached before the delayed verify step runs, which then starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertNull(nextStarted());
        RxBus.getDefault().post(new LogOutEvent());
        assertEquals(1, old.getCurrentItem());

        // Attaching builds a new view with its own pager; only this one returns to page 0 on
        // logout.
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        ViewPager pager = fragment.getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        RxBus.getDefault().post(new LogOutEvent());
        assertEquals(0, pager.getCurrentItem());
    }
}
