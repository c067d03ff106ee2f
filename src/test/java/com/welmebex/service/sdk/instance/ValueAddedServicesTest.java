/*
 * Tests the value-added services flow against a MockWebServer that ServerConfig points at. evoke
 * must start ServicesWebActivity with its arguments as extras, or throw when an argument is
 * missing. The services page must post its token to /valueAdded/validateToken and load the
 * returned urlWithParams in a WebView. ValueAddServiceApi must turn an HTTP error into
 * Either.Left.
 */
package com.welmebex.service.sdk.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ehking.sdk.wepay.base.exception.Failure;
import com.ehking.sdk.wepay.base.processor.Either;
import com.veldania.priritor.net.ServerConfig;
import com.welmebex.service.sdk.interfaces.ValueAddServiceCallBack;
import com.welmebex.service.sdk.net.api.ValueAddService;
import com.welmebex.service.sdk.net.api.ValueAddServiceApi;
import com.welmebex.service.sdk.net.bean.ServiceBeans;
import com.welmebex.service.sdk.ui.activity.ServicesWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class ValueAddedServicesTest {
    /**
     * A successful validateToken answer; of its fields only urlWithParams is checked, as the URL
     * the page loads.
     */
    private static final String RESULT = "{\"status\":\"SUCCESS\",\"tokenStatus\":\"VALID\",\"businessType\":\"PAY\","
            + "\"requestId\":\"r1\",\"amount\":\"9.90\",\"walletId\":\"w1\",\"businessUrl\":\"http://127.0.0.1/b\","
            + "\"openId\":\"o1\",\"urlWithParams\":\"http://127.0.0.1/page?token=t1\"}";
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, started in setUp
     * and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        ServerConfig.setBaseUrl(server.url("/").toString());
        ValueAddedServices.INSTANCE.setServicePayCallback(new ValueAddServiceCallBack() { });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void evokeRunsTheWalletCheckThenOpensTheServicesPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ValueAddedServices.INSTANCE.evoke("m1", "w1", "t1", "src", activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServicesWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("t1", next.getStringExtra("token"));
        assertEquals("w1", next.getStringExtra("walletId"));
        assertEquals("src", next.getStringExtra("source"));
        assertEquals("m1", next.getStringExtra("merchantId"));
    }

    @Test
    public void argumentsAreCheckedInOrder() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // Each of these three calls empties one argument, and the message names that argument with
        // "= null", so an empty string counts as missing.
        assertEvokeFails("token = null", "m1", "w1", "", activity);
        assertEvokeFails("merchantId = null", "", "w1", "t1", activity);
        assertEvokeFails("walletId = null", "m1", "", "t1", activity);
        controller.destroy();
        // After destroy every argument is empty, yet the activity is named, so the destroyed
        // activity is checked before the strings.
        assertEvokeFails("activity = null", "", "", "", activity);
    }

    /**
     * Expects an ExceptionInInitializerError with the given message; any other throwable fails the
     * test, and a normal return reaches fail.
     */
    private void assertEvokeFails(String message, String merchantId, String walletId, String token, Activity activity) {
        try {
            ValueAddedServices.INSTANCE.evoke(merchantId, walletId, token, "src", activity);
            fail("expected " + message);
        } catch (ExceptionInInitializerError e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void servicesPageValidatesTheTokenAndShowsTheReturnedPage() throws Exception {
        server.enqueue(new MockResponse().setBody(RESULT));
        Intent intent = new Intent().putExtra("token", "t1");
        // setup() runs the activity up to resume, which should send the request; takeRequest
        // blocks until the server has received it.
        ServicesWebActivity activity = Robolectric.buildActivity(ServicesWebActivity.class, intent).setup().get();
        RecordedRequest request = server.takeRequest();
        assertEquals("/valueAdded/validateToken", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"token\":\"t1\""));
        WebView webView = null;
        // The answer is handled asynchronously, so this polls up to 100 times, 20 ms apart (about
        // two seconds). It idles the main looper each time, until the content frame's first child
        // is a WebView.
        for (int i = 0; i < 100 && webView == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            android.view.View content = activity.findViewById(android.R.id.content);
            android.view.ViewGroup group = (android.view.ViewGroup) content;
            if (group.getChildCount() > 0 && group.getChildAt(0) instanceof WebView) {
                webView = (WebView) group.getChildAt(0);
            }
        }
        assertEquals("http://127.0.0.1/page?token=t1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void validateTokenGivesALeftFailureOnAnHttpError() {
        server.enqueue(new MockResponse().setResponseCode(500));
        // Built straight on the mock server with Gson, bypassing ServerConfig, so the API wrapper
        // is tested on its own.
        ValueAddService service = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(ValueAddService.class);
        Either<Failure, ServiceBeans.ValidateTokenResult> result =
                new ValueAddServiceApi(service).serviceValidateToken(new ServiceBeans.ValidateToken("t1", true));
        assertTrue(result instanceof Either.Left);
        // The 500 status comes back as the Failure's code rather than as an exception.
        assertEquals(500, ((Either.Left<Failure>) result).getA().getCode());
    }
}
