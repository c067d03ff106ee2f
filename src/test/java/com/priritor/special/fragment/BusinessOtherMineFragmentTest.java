/*
 * Drives the profile fragment for user "42" against a local MockWebServer while signed in as user
 * "7", and checks both what the page shows and the order of its requests. setUp installs a
 * dispatcher that logs every request into the shared calls list and answers three paths with
 * canned bodies. Every other path gets an empty object in a status-200 envelope. It then points
 * ServerConfig at the server, stores the id and token, and commits the fragment synchronously.
 * Tests poll with await, which pumps the main looper until a condition holds, and read calls under
 * its lock because the dispatcher writes from the server's thread.
 */
package com.priritor.special.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.guimiqunti.R;
import com.priritor.special.utils.FollowUserIdEvent;
import com.priritor.special.utils.RxBus;
import com.veldania.priritor.net.ServerConfig;
import com.veldania.priritor.utils.SYSharedPreferences;
import com.veldania.priritor.utils.SYUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The profile chain 100017 → 221010 → 100002, and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class BusinessOtherMineFragmentTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own server, started in
     * setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Each request as "path?formBody", in arrival order; filled on the server thread and read by
     * the test, so both sides lock on it.
     */
    private final List<String> calls = new ArrayList<>();
    private View root;
    private BusinessOtherMineFragment fragment;

    /**
     * The body is spliced in raw and must already be valid JSON; for example ok("{}") yields an
     * envelope with head status 200, msg "ok" and an empty body object.
     */
    private static String ok(String body) {
        return "{\"head\":{\"status\":200,\"msg\":\"ok\"},\"body\":" + body + "}";
    }

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getPath starts with "/", so dropping the first character yields keys such as
                // "user/userCenter" that match the branches below and the prefixes passed to
                // indexOf.
                String path = request.getPath().substring(1);
                synchronized (calls) {
                    // The body buffer is read once here; the recorded form parameters become the
                    // part after "?" that the order checks match.
                    calls.add(path + "?" + request.getBody().readUtf8());
                }
                // Paths not listed, such as live/fansAdd, get an empty body with status 200, which
                // the unfollow step relies on.
                String body = "{}";
                if (path.equals("user/userCenter")) {
                    body = "{\"user_info\":{\"userName\":\"小美\",\"userid\":\"42\",\"sex\":\"女\",\"age\":\"25\","
                            + "\"province\":\"浙江\",\"city\":\"杭州\"},\"stat_info\":{\"create_video_num\":3}}";
                } else if (path.equals("live/fansInfo")) {
                    body = "{\"isFollow\":1}";
                } else if (path.equals("shortVideo/getShortVideoInfoByUid")) {
                    // Two entries with empty img_url; the first test waits until the gallery holds
                    // exactly two child views.
                    body = "[{\"img_url\":\"\"},{\"img_url\":\"\"}]";
                }
                return new MockResponse().setBody(ok(body));
            }
        });
        server.start();
        // Set before the commit below, so requests the fragment makes once it is added reach this
        // server.
        ServerConfig.setBaseUrl(server.url("/").toString());
        // User "7" and token "tk" are what appear as myid and userid in the expected request
        // bodies.
        SYSharedPreferences.getInstance().putString(SYUserManager.KEY_USER_ID, "7");
        SYSharedPreferences.getInstance().putString(SYUserManager.KEY_TOKEN, "tk");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment = BusinessOtherMineFragment.newCommunityInstance("42")).commitNow();
        root = activity.findViewById(android.R.id.content);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Checks the condition before each round and runs at most 200 rounds of 20 ms sleep plus a
     * looper idle, about 4 s; the idle runs the callbacks posted to the main looper, which does
     * not run on its own here, and the final assertion fails the test if the condition never held.
     */
    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Returns the first call whose text starts with the prefix, or -1; callers hold the calls
     * lock.
     */
    private int indexOf(String prefix) {
        for (int i = 0; i < calls.size(); i++) {
            if (calls.get(i).startsWith(prefix)) return i;
        }
        return -1;
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
     */
    private boolean shown(int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void chainFillsProfileAndUnfollowClearsFollowState() throws Exception {
        // The video list is the last step of the chain, so two views inside the gallery's first
        // child mean all three responses have been applied.
        await(() -> ((ViewGroup) ((ViewGroup) root.findViewById(R.id.bolg_gallery)).getChildAt(0)).getChildCount() == 2);
        assertEquals("小美", text(R.id.wanghong_name));
        assertEquals("用户ID：42", text(R.id.wanghong_id));
        assertEquals("女", text(R.id.wanghong_sex_tv));
        assertEquals("她的作品", text(R.id.tv_zuopin));
        // Age "25" and province "浙江" with city "杭州" come from the served user_info, joined as
        // "25岁" and "浙江•杭州".
        assertEquals("25岁", text(R.id.wanghong_sex_age));
        assertEquals("浙江•杭州", text(R.id.wanghong_location));
        assertEquals(View.GONE, root.findViewById(R.id.ll_data_loading).getVisibility());
        synchronized (calls) {
            // If any call is missing its index is -1, and the strict order check below then fails,
            // so the one assertion covers both presence and order.
            int center = indexOf("user/userCenter?userid=42&myid=7");
            int fans = indexOf("live/fansInfo?touid=42&userid=7");
            int videos = indexOf("shortVideo/getShortVideoInfoByUid?uid=42&page=1&type=1");
            assertTrue(calls.toString(), center >= 0 && center < fans && fans < videos);
        }
        // Not a friend and followed: add friend and unfollow are offered.
        assertTrue(shown(R.id.wanghong_addhaoyou) && shown(R.id.wanghong_cancleguanzhu) && !shown(R.id.wanghong_addguanzhu));

        // Clicking unfollow sends the request answered with "{}" and status 200 by the dispatcher.
        root.findViewById(R.id.wanghong_cancleguanzhu).performClick();
        await(() -> shown(R.id.wanghong_addguanzhu));
        assertTrue(!shown(R.id.wanghong_cancleguanzhu));
        synchronized (calls) {
            // Unfollow goes to live/fansAdd with type=del, parameters in this order.
            assertTrue(indexOf("live/fansAdd?userid=7&touid=42&type=del") >= 0);
        }
        // once its view is gone, the page no longer follows the events
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Same user id with 1; the field is read directly because the view is gone, and 0 is what
        // the unfollow left.
        RxBus.getDefault().post(new FollowUserIdEvent("42", 1));
        assertEquals(0, fragment.liveUserInfoResp.getIsFollow());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes for real, so a file that is no picture gives no bitmap
    public void aCropThatIsNoPictureFailsTheUpload() throws Exception {
        fragment.showPickDialog();
        // Plain text under the crop file name in the external storage root; with native graphics
        // the decode yields no bitmap.
        File crop = new File(Environment.getExternalStorageDirectory(), "cropImage.jpeg");
        crop.getParentFile().mkdirs();
        Files.write(crop.toPath(), "no picture".getBytes());
        // Request code 3 with RESULT_OK and an Intent carrying no data; the only input is the file
        // written above.
        fragment.onActivityResult(3, Activity.RESULT_OK, new Intent());
        assertEquals("上传图片失败", ShadowToast.getTextOfLatestToast());
    }
}
