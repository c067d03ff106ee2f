/*
 * Serves CommunityTabFragment a first page from community/index and further rows from any other
 * path, and checks the views it fills, its paging request and its error handling. status sets the
 * head status of every answer. failMore counts how many "more" answers become 500 first. show()
 * points ServerConfig at the server, commits a new fragment in a new activity and waits until the
 * loading indicator is gone.
 */
package com.veldania.priritor.activeshow.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.guimiqunti.R;
import com.veldania.priritor.activeshow.fragment.CommunityTabFragment;
import com.veldania.priritor.net.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The community tab's first page (550001), further rows (550002) and its errors. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPresenterTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * status defaults to 200 and failMore to 0, so by default every answer succeeds.
     */
    private int status = 200, failMore;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The first page has hasMore true and rows with ids 5 and 0; every further ask
                // returns one row, id 6, with hasMore false.
                String body = request.getPath().contains("community/index")
                        ? "{\"hasMore\":true,\"carouselImageList\":[{\"image\":\"\"}],\"hotBlogList\":[{\"title\":\"热帖\"}],"
                        + "\"myCommunityList\":[{\"name\":\"我的圈\"}],\"contentList\":[{\"id\":5,\"title\":\"t5\"},{\"id\":0,\"title\":\"t0\"}]}"
                        : "{\"hasMore\":false,\"contentList\":[{\"id\":6,\"title\":\"t6\"}]}";
                // Only "more" answers start with hasMore false, and the && means failMore is
                // decremented only for them; with failMore 1, the first such answer gets 500 and
                // later ones get status.
                int head = body.startsWith("{\"hasMore\":false") && failMore-- > 0 ? 500 : status;
                return new MockResponse().setBody("{\"head\":{\"status\":" + head + "},\"body\":" + body + "}");
            }
        });
        server.start();
    }

    /**
     * Called twice in one test, each time against the same server with the current status.
     */
    private CommunityTabFragment show() throws Exception {
        ServerConfig.setBaseUrl(server.url("/").toString());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunityTabFragment fragment = new CommunityTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View loading = fragment.getView().findViewById(R.id.pb_community_loading);
        // Returns once loading is GONE or after the await times out; callers assert on the result.
        await(() -> loading.getVisibility() == View.GONE);
        return fragment;
    }

    /**
     * At most 250 rounds of 20 ms sleep plus a looper idle, about 5 s; it returns without
     * asserting.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firstPageFillsTheTabAndTheListEndAppendsMore() throws Exception {
        failMore = 1;
        CommunityTabFragment fragment = show();
        View root = fragment.getView();
        ListView list = fragment.getContentListView();
        final HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        assertEquals("热帖", ((TextView) root.findViewById(R.id.tv_hot_blog)).getText().toString());
        assertEquals("我的圈", ((TextView) root.findViewById(R.id.tv_my_community)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tv_ad_banner).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_net_error).getVisibility());
        // At least the two rows served on the first page.
        assertTrue(adapter.getWrappedAdapter().getCount() >= 2);

        // the whole first page fits on the screen: the list's end asks for rows after the last positive id;
        // that first ask fails, and the list passes its end again (as on a scroll) until the rows come
        await(() -> {
            // requestLayout forces a new layout pass on each poll, which is how the list passes
            // its end again after the failed ask.
            list.requestLayout();
            return adapter.getWrappedAdapter().getCount() == 3;
        });
        // Three rows: ids 5 and 0 from the first page plus id 6.
        assertEquals(3, adapter.getWrappedAdapter().getCount());
        server.takeRequest();
        // The first request taken is the index call; the next is the failed ask, whose lastId is 5
        // because the last row's id 0 is not positive.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("lastId=5"));
    }

    @Test
    public void error601KeepsTheListOthersShowTheErrorView() throws Exception {
        // Head status 601: the error view stays GONE, the list stays visible and LEFT_EMPTY is
        // set.
        status = 601;
        CommunityTabFragment fragment = show();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.tv_net_error).getVisibility());
        assertEquals(View.VISIBLE, fragment.getContentListView().getVisibility());
        assertTrue(fragment.LEFT_EMPTY);

        // Any other failing status, here 500, shows the error view and makes the list INVISIBLE,
        // not GONE.
        status = 500;
        fragment = show();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tv_net_error).getVisibility());
        assertEquals(View.INVISIBLE, fragment.getContentListView().getVisibility());
    }
}
