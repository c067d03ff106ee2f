/*
 * Checks that AnXunLocationPresenter turns each new location fix into a traffic request, gives its
 * listener the traffic text for the fix's street, and uploads position and text over IM. setUp
 * points ServerConfig at a MockWebServer and points the IM manager at a loopback ServerSocket,
 * whose single accepted connection a background thread reads line by line into imLines. fix()
 * reports a location through AMapLocationClient and idles the main looper, and awaitTexts polls
 * until the listener has received the expected number of texts. The one test also covers a
 * repeated position, which sends nothing, and a street missing from the segments.
 */
package com.priritor.platform.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.priritor.common.utils.AppCommUtils;
import com.veldania.priritor.net.ServerConfig;
import com.veldania.priritor.im.services.ImserviceHelp;
import com.zensarix.sdk.ZensarixIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/** Location fixes feed traffic request 70004, the listener gets the street's text, IM gets the upload. */
@RunWith(RobolectricTestRunner.class)
public class AnXunLocationPresenterTest {
    /**
     * The description holds "street：state" segments separated by "；", and evaluation.description
     * is the overall text used when no segment names the street.
     */
    private static final String TRAFFIC = "{\"head\":{\"status\":200,\"msg\":\"ok\"},\"body\":{\"trafficinfo\":"
            + "{\"description\":\"中山路：畅通；解放路：拥堵\",\"evaluation\":{\"description\":\"整体畅通\"}}}}";
    private MockWebServer server;
    private ServerSocket imServer;
    private final List<String> imLines = new CopyOnWriteArrayList<>();
    private final List<String> texts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        ServerConfig.setBaseUrl(server.url("/").toString());
        // Port 0 takes any free port on the loopback address; the reader thread accepts just one
        // connection and collects lines until that stream ends or fails.
        imServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = imServer.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) imLines.add(line);
            } catch (IOException ignored) {
            }
        }).start();
        ImserviceHelp.getInstance();
        ZensarixIMManager.getManager().setServer("127.0.0.1", imServer.getLocalPort());
        AnXunLocationPresenter presenter = new AnXunLocationPresenter(RuntimeEnvironment.getApplication());
        // Every traffic text the presenter produces is appended to texts, which awaitTexts counts.
        presenter.setOnTrafficInfoListener(texts::add);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        imServer.close();
    }

    private void fix(double lat, double lng, String street) {
        AMapLocation location = new AMapLocation("test");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setStreet(street);
        AMapLocationClient.report(RuntimeEnvironment.getApplication(), location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitTexts(int count) throws InterruptedException {
        for (int i = 0; i < 100 && texts.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, texts.size());
    }

    @Test
    public void newFixSendsTrafficRequestAndListenerGetsStreetSegmentElseEvaluation() throws Exception {
        server.enqueue(new MockResponse().setBody(TRAFFIC));
        fix(30.25, 120.16, "解放路");
        // The wait lasts up to five seconds; if no request arrives, takeRequest returns null and
        // getPath throws.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/anxun/live/traffic", request.getPath());
        String form = request.getBody().readUtf8();
        // The form is passed as the assertion message so a failure shows what was sent.
        assertTrue(form, form.contains("lat=30.25") && form.contains("lng=120.16"));
        // AppCommUtils reads the fix back.
        assertEquals("30.25", AppCommUtils.getLat(RuntimeEnvironment.getApplication()));
        assertEquals("120.16", AppCommUtils.getLng(RuntimeEnvironment.getApplication()));
        awaitTexts(1);
        // Street 解放路 matches the second segment, so the listener gets that segment alone rather
        // than the whole description.
        assertEquals("解放路：拥堵", texts.get(0));
        // The position and the text are uploaded over IM.
        for (int i = 0; i < 100 && imLines.stream().noneMatch(l -> l.contains("\"location\"")); i++) Thread.sleep(20);
        String upload = imLines.stream().filter(l -> l.contains("\"location\"")).findFirst().get();
        assertTrue(upload, upload.contains("30.25") && upload.contains("120.16") && upload.contains("解放路：拥堵"));

        // The same position again sends nothing.
        fix(30.25, 120.16, "解放路");
        // With no request to take, a fixed pause gives one time to arrive before the count is
        // checked, and it stays at 1.
        Thread.sleep(100);
        assertEquals(1, server.getRequestCount());

        // A street no segment names gets the evaluation.
        server.enqueue(new MockResponse().setBody(TRAFFIC));
        // Moving 0.01 in each coordinate counts as a new position, so a second request goes out;
        // 人民路 appears in no segment.
        fix(30.26, 120.17, "人民路");
        awaitTexts(2);
        assertEquals("整体畅通", texts.get(1));
        assertEquals(2, server.getRequestCount());
    }
}
