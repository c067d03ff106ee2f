/*
 * Serves a three-entry tab list and an empty goods list from a MockWebServer, shows
 * RaceCarHomePageFragment, and waits until the pager has pages. It then checks the tab strip and
 * the fragment built for each position. Entry 0 has a url, entry 1 a moduleUuid, entry 2 neither.
 * The test reads the built fragments back through the adapter's getFragmentAt.
 */
package com.priritor.special.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.guimiqunti.R;
import com.veldania.priritor.net.ServerConfig;
import com.veldania.priritor.ydypt.fragment.MixedModuleFragment;
import com.veldania.priritor.ydypt.fragment.WebSrcViewFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The home page's tabs come from the server; page 0 is web, 1 a module, 2 the value list. */
@RunWith(RobolectricTestRunner.class)
public class RaceCarHomePageFragmentTest {
    /**
     * Started in the test once its dispatcher is set, and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void buildsOneTabPerTitleAndThePagesByPosition() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path other than home/getHomeTag gets an empty goodList, which covers
                // requests from the pages once built.
                String body = request.getPath().contains("home/getHomeTag")
                        ? "{\"tablist\":[{\"title\":\"首页\",\"url\":\"http://127.0.0.1:1/page\"},{\"title\":\"课程\",\"moduleUuid\":\"m1\"},{\"title\":\"榜单\"}]}"
                        : "{\"goodList\":[]}";
                return new MockResponse().setBody("{\"head\":{\"status\":200},\"body\":" + body + "}");
            }
        });
        server.start();
        ServerConfig.setBaseUrl(server.url("/").toString());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RaceCarHomePageFragment fragment = new RaceCarHomePageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewPager pager = fragment.getView().findViewById(R.id.view_pager);
        // At most 250 rounds, about 5 s, of sleep plus looper idle; there is no assertion, so a
        // timeout shows as a failing count below.
        for (int i = 0; i < 250 && pager.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The indicator's first child holds one view per title, in server order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.pageCircleIndicator)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("课程", ((TextView) tabs.getChildAt(1)).getText().toString());

        RaceCarHomePageFragment.PagerAdapter adapter = (RaceCarHomePageFragment.PagerAdapter) pager.getAdapter();
        WebSrcViewFragment web = (WebSrcViewFragment) adapter.getFragmentAt(0);
        WebView webView = web.getView().findViewById(R.id.web_src_view);
        // The web page loads the url from entry 0 unchanged, and its own title view stays GONE.
        assertEquals("http://127.0.0.1:1/page", shadowOf(webView).getLastLoadedUrl());
        assertEquals(android.view.View.GONE, web.getView().findViewById(R.id.tv_web_title).getVisibility());
        assertTrue(adapter.getFragmentAt(1) instanceof MixedModuleFragment);
        // The moduleUuid from entry 1 reaches the module fragment as its argument.
        assertEquals("m1", adapter.getFragmentAt(1).getArguments().getString("moduleUuid"));
        // An entry with only a title yields the value list page.
        assertTrue(adapter.getFragmentAt(2) instanceof RaceCarValueListFragment);
    }
}
