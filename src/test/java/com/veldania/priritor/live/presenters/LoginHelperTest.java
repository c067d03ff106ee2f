/*
 * Tests LoginHelper's sign-in flow against a MockWebServer standing in as the backend. A cached
 * sign logs in without any request. An empty sign is fetched from /live/getSign and cached. Two
 * HTTP 500 answers cause one retry with force=1 and then a failure. IM logout clears the cached
 * sign. setUp clears the cache, logs the IM manager out and stores user 100 named Tom, so every
 * test starts signed out with the same identity.
 */
package com.veldania.priritor.live.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.imsdk.v2.V2TIMManager;
import com.veldania.priritor.live.LiveInit;
import com.veldania.priritor.live.model.MySelfInfo;
import com.veldania.priritor.live.presenters.viewinface.LoginView;
import com.veldania.priritor.live.presenters.viewinface.PublishView;
import com.veldania.priritor.net.ServerConfig;
import com.veldania.priritor.tim.config.TUIKitConfigs;
import com.veldania.priritor.utils.SYSharedPreferences;
import com.veldania.priritor.utils.SYUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * A one-slot array the anonymous callback can write to: "ok" on success, the error code on
     * failure.
     */
    private final Object[] result = new Object[1];
    private final LoginHelper.LoginCallBack callBack = new LoginHelper.LoginCallBack() {
        @Override
        public void onSuccess(Object data) {
            result[0] = "ok";
        }

        @Override
        public void onError(String module, int errCode, String errMsg) {
            result[0] = errCode;
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        // Every backend request from the code under test goes to the mock server from here on.
        ServerConfig.setBaseUrl(server.url("/").toString());
        MySelfInfo.getInstance().clearCache(app);
        V2TIMManager.getInstance().logout(null);
        SYSharedPreferences.getInstance().putString(SYUserManager.KEY_USER_ID, "100");
        SYSharedPreferences.getInstance().putString(SYUserManager.KEY_USER_NAME, "Tom");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Unlike the other waits, this one does not assert. It gives up after 100 rounds of 50 ms (5
     * s), and the callers assert afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void cachedSignLogsInPushesTheProfileAndTellsTheView() {
        MySelfInfo me = MySelfInfo.getInstance();
        me.setId("100");
        me.setSignId("sig-0");
        me.setNickname("Tim");
        final boolean[] told = new boolean[1];
        // The assertions follow straight after doLogin with no wait. With a cached sign, the
        // callback and the view are therefore reached inside the call, and no request is made.
        new LoginHelper(app, (PublishView) () -> told[0] = true).doLogin(false, callBack);
        assertEquals("ok", result[0]);
        assertTrue(told[0]);
        assertEquals("100", V2TIMManager.getInstance().getLoginUser());
        // The cached nickname is pushed into TUIKit's general config.
        assertEquals("Tim", TUIKitConfigs.getConfigs().getGeneralConfig().getUserNickname());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void emptySignIsFetchedCachedAndUsedToLogIn() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"head\":{\"status\":200,\"msg\":\"ok\"},\"body\":{\"signId\":\"sig-1\"}}"));
        // Enters through LiveInit.doIMMLogin rather than LoginHelper, with no sign cached.
        LiveInit.doIMMLogin(app, callBack);
        waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/live/getSign", request.getPath());
        // The form body takes its userId from the stored preferences and sends force=0 on the
        // first try.
        assertEquals("userId=100&force=0", request.getBody().readUtf8());
        assertEquals("100", V2TIMManager.getInstance().getLoginUser());
        // Clearing the sign in memory and reloading it from the cache proves sig-1 was written to
        // storage. The nickname Tom comes from preferences.
        MySelfInfo.getInstance().setSignId(null);
        MySelfInfo.getInstance().getCache(app);
        assertEquals("sig-1", MySelfInfo.getInstance().getSignId());
        assertEquals("Tom", MySelfInfo.getInstance().getNickname());
    }

    @Test
    public void status500RetriesOnceWithForceThenFails() throws Exception {
        // Exactly two failures are queued, which matches the expected count of two requests.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        final boolean[] failed = new boolean[1];
        new LoginHelper(app, new LoginView() {
            @Override
            public void loginSucc() {
            }

            @Override
            public void loginFail() {
                failed[0] = true;
            }
        }).doLogin(false);
        waitFor(() -> failed[0]);
        assertTrue(failed[0]);
        assertEquals(2, server.getRequestCount());
        // The first request is skipped; the retry is the one that carries force=1.
        server.takeRequest();
        assertEquals("userId=100&force=1", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void imLogoutClearsTheCache() {
        MySelfInfo me = MySelfInfo.getInstance();
        me.setId("100");
        me.setSignId("sig-0");
        me.writeToCache(app);
        // Logs in first, so the logout has a session to end.
        new LoginHelper(app).doLogin(false, callBack);
        new LoginHelper(app).imLogout();
        assertNull(V2TIMManager.getInstance().getLoginUser());
        assertNull(me.getSignId());
        // Reloading from storage still gives a null sign, so the cached copy was cleared as well.
        me.getCache(app);
        assertNull(me.getSignId());
    }
}
