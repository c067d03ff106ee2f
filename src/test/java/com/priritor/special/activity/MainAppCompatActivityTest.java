/*
 * Starts MainAppCompatActivity against a MockWebServer. It checks that the activity opens on the
 * home tab holding RaceCarHomePageFragment, and that the tab strip fills with the titles from the
 * server's tag list. The dispatcher answers the home tag request with two tabs and every other
 * request with an empty goodList, all in the head/body envelope. The base URL is set before the
 * activity is built so every request the activity makes reaches this server.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.guimiqunti.R;
import com.priritor.special.fragment.RaceCarHomePageFragment;
import com.veldania.priritor.net.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The launcher opens on the home tab, whose tabs come from the server. */
@RunWith(RobolectricTestRunner.class)
public class MainAppCompatActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void opensOnTheHomeTabWithTheServersTabs() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The first tab carries a url and the second a moduleUuid; the test checks only
                // that both titles appear, in order.
                String body = request.getPath().contains("home/getHomeTag")
                        ? "{\"tablist\":[{\"title\":\"推荐\",\"url\":\"http://127.0.0.1:1/p\"},{\"title\":\"课程\",\"moduleUuid\":\"m1\"}]}"
                        : "{\"goodList\":[]}";
                return new MockResponse().setBody("{\"head\":{\"status\":200},\"body\":" + body + "}");
            }
        });
        server.start();
        ServerConfig.setBaseUrl(server.url("/").toString());
        MainAppCompatActivity activity = Robolectric.buildActivity(MainAppCompatActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.main_tab_home).isSelected());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_tab_content)
                instanceof RaceCarHomePageFragment);
        ViewGroup strip = activity.findViewById(R.id.pageCircleIndicator);
        // The indicator wraps its tab views in a single child group, so the titles are that
        // group's children.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        // This polls up to 250 × 20 ms, idling the main looper, until the tag response has
        // produced tab views.
        for (int i = 0; i < 250 && tabs.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, tabs.getChildCount());
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("课程", ((TextView) tabs.getChildAt(1)).getText().toString());
    }
}
