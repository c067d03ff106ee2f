/*
 * Runs AnXunLiveService's floating live window end to end under Robolectric. A MockWebServer
 * dispatcher answers the sign, auth-list and group-member requests by path. Meanwhile a second
 * TRTCCloud instance sits in room 42 as member u2, so the service has someone to see. setUp stores
 * user id 1001, creates the service and binds its AnXunLiveBinder. Each test starts live through
 * startLiveWithRemoteMember, which waits until both sides see each other, and then asserts on the
 * overlay, its cells and their toolbars. The signs queue and the authList field let a test change
 * answers before starting. tearDown leaves the room, destroys the shared SDK instance and stops
 * the server.
 */
package com.priritor.platform.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.guimiqunti.R;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.veldania.priritor.net.ServerConfig;
import com.veldania.priritor.utils.SYSharedPreferences;
import com.veldania.priritor.utils.SYUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The floating live window bound through AnXunLiveBinder. */
@RunWith(RobolectricTestRunner.class)
public class AnXunLiveServiceTest {
    /**
     * This is the success envelope's opening; callers append the body and the closing brace.
     */
    private static final String OK = "{\"head\":{\"status\":200,\"msg\":\"ok\"},\"body\":";
    private MockWebServer server;
    /**
     * The field is volatile because the dispatcher reads it on the server thread, while a test may
     * replace it on its own thread before startLive.
     */
    private volatile String authList = OK + "[{\"vid\":\"u2\",\"ack\":1}]}";
    private AnXunLiveService.AnXunLiveBinder binder;
    private TRTCCloud remote;
    /**
     * These collections are concurrent because server and SDK threads write them while the test
     * thread reads them. remoteSaw lists the user ids the remote instance saw enter, and signForms
     * lists each getSign form in order.
     */
    private final List<String> remoteSaw = new CopyOnWriteArrayList<>();
    /**
     * Each getSign request consumes one queued answer; once the queue is empty, the default
     * sig-1001 answer is served.
     */
    private final Queue<String> signs = new ConcurrentLinkedQueue<>();
    private final List<String> signForms = new CopyOnWriteArrayList<>();
    private ServiceController<AnXunLiveService> controller;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.endsWith("live/getSign")) {
                    // The form is recorded before answering so a test can count how often the sign
                    // was fetched.
                    signForms.add(request.getBody().readUtf8());
                    String sign = signs.poll();
                    return new MockResponse().setBody(sign != null ? sign : OK + "{\"signId\":\"sig-1001\"}}");
                }
                if (path.endsWith("anxun/live/authList")) return new MockResponse().setBody(authList);
                if (path.endsWith("anxun/live/groupMembers")) return new MockResponse().setBody(OK + "[{\"userId\":2,\"nickName\":\"Bob\"}]}");
                return new MockResponse().setBody(OK + "{}}");
            }
        });
        server.start();
        ServerConfig.setBaseUrl(server.url("/").toString());
        // The local user id is stored here; the service then fetches its sign as 1001 and enters
        // the room under that id, which is what remoteSaw waits for.
        SYSharedPreferences.getInstance().putString(SYUserManager.KEY_USER_ID, "1001");

        // Another member, u2, is already in group 42's room.
        remote = new TRTCCloud(RuntimeEnvironment.getApplication());
        remote.setListener(new TRTCCloudListener() {
            @Override
            public void onUserEnter(String userId) {
                remoteSaw.add(userId);
            }
        });
        // u2 enters room 42 before the service starts, so the local side finds a member already
        // present.
        remote.enterRoom(new TRTCCloudDef.TRTCParams(1, "u2", "sig-u2", 42, "", ""), 0);

        controller = Robolectric.buildService(AnXunLiveService.class).create();
        AnXunLiveService service = controller.get();
        binder = (AnXunLiveService.AnXunLiveBinder) service.onBind(new Intent(service, AnXunLiveService.class));
    }

    @After
    public void tearDown() throws Exception {
        remote.exitRoom();
        TRTCCloud.destroySharedInstance();
        server.shutdown();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Each sleep lets network and SDK threads advance, and idleMainLooper also moves the
            // clock 50 ms so delayed posts run. Unlike the course test's await, this one fails the
            // test if the condition never holds.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    private View overlay() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // Exactly one view must be in the window manager, the floating overlay, otherwise the
        // assertion fails.
        assertEquals(1, views.size());
        return views.get(0);
    }

    private View startLiveWithRemoteMember() throws Exception {
        assertTrue(binder.startLive(42));
        View live = overlay();
        // The looper clock is advanced one second so steps the service delayed after adding the
        // overlay run before waiting on the room.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> remoteSaw.contains("1001"));
        // The remote starts its preview so its video reaches the local side, which then creates
        // u2's cell.
        remote.startLocalPreview(true, new TXCloudVideoView(RuntimeEnvironment.getApplication()));
        TRTCVideoViewLayout grid = live.findViewById(R.id.ll_mainview);
        await(() -> grid.getCloudVideoViewByUserId("u2") != null);
        return live;
    }

    @Test
    public void startLiveAddsOverlayEntersRoomAndGivesRemoteMemberACellWithItsAuthState() throws Exception {
        View live = startLiveWithRemoteMember();
        TXCloudVideoView cell = ((TRTCVideoViewLayout) live.findViewById(R.id.ll_mainview)).getCloudVideoViewByUserId("u2");
        assertEquals(View.VISIBLE, cell.getVisibility());
        // 70003 answers ack 1 for u2: its toolbar shows playing.
        await(() -> cell.findViewById(R.id.anxun_live_toolbar_playing_icon).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cell.findViewById(R.id.anxun_live_toolbar_request_permission).getVisibility());
        assertTrue(binder.isHasLiving());
        // A second startLive while a room is live returns false and leaves the current one in
        // place.
        assertFalse(binder.startLive(43));

        // Once the local user is counted too, the next remote member still takes the cell beside u2.
        TRTCVideoViewLayout grid = live.findViewById(R.id.ll_mainview);
        grid.onMemberEnter("1001");
        // onMemberEnter returns the cell it placed, and that cell's layout params give its
        // position: aligned to the parent's right edge, 10 px from the top.
        RelativeLayout.LayoutParams next = (RelativeLayout.LayoutParams) grid.onMemberEnter("u3").getLayoutParams();
        assertEquals(RelativeLayout.TRUE, next.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(10, next.topMargin);
    }

    @Test
    public void failedAndEmptySignsAreFetchedAgainUntilTheRoomIsEntered() throws Exception {
        signs.add("{\"head\":{\"status\":500,\"msg\":\"busy\"}}");
        // An empty sign enters no room: the SDK reports -3301 and a negative result.
        signs.add(OK + "{\"signId\":\"\"}}");
        startLiveWithRemoteMember();
        // Three getSign requests occur: the 500 answer, the empty signId, then the default
        // sig-1001 that does enter the room. The first form carries userId 1001 and force=1.
        assertEquals(3, signForms.size());
        assertEquals("userId=1001&force=1", signForms.get(0));
    }

    @Test
    public void failedAuthListFallsBackToRequestStateAndToasts() throws Exception {
        // A 500 auth list gives the service no ack state for u2.
        authList = "{\"head\":{\"status\":500,\"msg\":\"busy\"}}";
        View live = startLiveWithRemoteMember();
        TXCloudVideoView cell = ((TRTCVideoViewLayout) live.findViewById(R.id.ll_mainview)).getCloudVideoViewByUserId("u2");
        await(() -> "网络信号弱，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(cell.findViewById(R.id.layout_toolbar));
        // Without an ack, u2's cell still gets its toolbar, which shows the request-permission
        // control rather than playing.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.anxun_live_toolbar_request_permission).getVisibility());
    }

    @Test
    public void tapSwitchesToBigAndBackThenRemovingViewAndServiceEndsLiveAndLocating() throws Exception {
        View live = startLiveWithRemoteMember();
        // The small overlay width is kept to compare against after switching back.
        int small = live.getLayoutParams().width;
        View touch = live.findViewById(R.id.fl_touch_layout);
        long t = SystemClock.uptimeMillis();
        // A down and up only 2 px and 1 px apart and 50 ms apart count as a tap, not a drag, so
        // the overlay widens to the full screen width and shows the big layout.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 700, 200, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 702, 201, 0));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, live.getLayoutParams().width);
        assertEquals(View.VISIBLE, live.findViewById(R.id.rl_video_default_big_layout).getVisibility());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        live.findViewById(R.id.iv_change_to_small).performClick();
        assertEquals(small, live.getLayoutParams().width);
        assertEquals(View.GONE, live.findViewById(R.id.rl_video_default_big_layout).getVisibility());

        // The live view is removed and live and preview stop before the service is destroyed,
        // after which isHasLiving reports false.
        binder.removeLiveView();
        binder.stopLive();
        binder.stopLocalPreview();
        assertFalse(binder.isHasLiving());
        controller.destroy();
        // A fix reported after destroy leaves KEY_LAT unset, so nothing in the destroyed service
        // still stores locations.
        AMapLocation fix = new AMapLocation("test");
        fix.setLatitude(30.25);
        fix.setLongitude(120.16);
        AMapLocationClient.report(RuntimeEnvironment.getApplication(), fix);
        ShadowLooper.idleMainLooper();
        assertNull(SYSharedPreferences.getInstance().getString("KEY_LAT", null));
    }
}
