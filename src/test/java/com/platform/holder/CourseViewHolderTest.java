/*
 * Drives the module fragment's course grid against a MockWebServer whose dispatcher chooses each
 * answer by the page number in the request form. The tests check the first page load, paging by an
 * upward pull and refreshing by a downward pull. They also check the empty and error states and
 * the mini-program start that a tapped course triggers. showModule must run first in every test:
 * it installs the dispatcher, starts the server, points ServerConfig at it, attaches the fragment
 * and waits for the loading view to settle. await and drag pump the main looper and feed touch
 * events so the fragment's asynchronous callbacks arrive, and the server is shut down after each
 * test.
 */
package com.platform.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.guimiqunti.R;
import com.veldania.priritor.net.ServerConfig;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshHeaderViewGridView;
import com.veldania.priritor.ydypt.fragment.MixedModuleFragment;

import io.dcloud.feature.sdk.DCUniMPSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A module's course grid pages from request 150003 and opens a tapped course. */
@RunWith(RobolectricTestRunner.class)
public class CourseViewHolderTest {
    /**
     * All four %d slots take the same index, so course 3 yields sname __UNI__A3, app_name c3,
     * sign_id s3 and xiao_app_url pages/c3; the assertions below rely on these derived values.
     */
    static final String COURSE = "{\"sname\":\"__UNI__A%d\",\"app_name\":\"c%d\",\"type\":\"2\",\"sign_id\":\"s%d\",\"xiao_app_url\":\"pages/c%d\"}";
    final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    static String courses(int from, int count) {
        StringBuilder s = new StringBuilder();
        // A comma is added only once the builder holds something, so courses(3, 1) gives a
        // one-element array for index 3 and a count of 0 gives "[]".
        for (int i = from; i < from + count; i++) s.append(s.length() > 0 ? "," : "").append(String.format(COURSE, i, i, i, i));
        return "[" + s + "]";
    }

    /** Serves each page from pages[page - 1] ("head status|body"), empty past the end. */
    static View showModule(MockWebServer server, String type, final String... pages) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The page number is cut out of the form body with a regex; clone() reads a copy
                // so the recorded body stays readable for takeRequest in the test. A body with no
                // page= field is left whole by replaceAll, and parseInt then throws.
                int page = Integer.parseInt(request.getBody().clone().readUtf8().replaceAll(".*page=(\\d+).*", "$1"));
                // The split limit of 2 separates only the status before the first bar, so bars
                // inside the body survive. Any page past the list, such as page 3 when two pages
                // are given, gets status 200 with an empty goodList.
                String[] answer = (page <= pages.length ? pages[page - 1] : "200|{\"goodList\":[]}").split("\\|", 2);
                // Each answer is wrapped in the head/body envelope, so "500|null" becomes
                // {"head":{"status":500},"body":null}.
                return new MockResponse().setBody("{\"head\":{\"status\":" + answer[0] + "},\"body\":" + answer[1] + "}");
            }
        });
        server.start();
        ServerConfig.setBaseUrl(server.url("/").toString());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MixedModuleFragment fragment = MixedModuleFragment.newInstance("", "m1", "课程", type, true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View loading = fragment.getView().findViewById(R.id.ll_data_loading);
        // Loading is settled either when the whole loading layout is gone because data is shown,
        // or when only its progress bar is gone and the layout stays up to show a message such as
        // no data or the error text.
        await(() -> loading.getVisibility() == View.GONE || loading.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        return fragment.getView();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 250 rounds of a 20 ms sleep followed by idling the main looper, about five
        // seconds. The sleep lets OkHttp's worker threads answer, and idling runs the callbacks
        // they posted to the main thread. On timeout it returns without failing, so the assertions
        // after it report the failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static GridView grid(View root) {
        return ((PullToRefreshHeaderViewGridView) root.findViewById(R.id.recyclerview)).getRefreshableView();
    }

    static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // drag(300, 100) yields y values 300, 250, 100, 100, which make an upward swipe; drag(100,
        // 300) is the same swipe downward.
        float[] ys = {from, from + (to - from) / 4, to, to};
        for (int i = 0; i < actions.length; i++) {
            // Every event shares the down time t, is spaced 50 ms from the one before, and keeps x
            // fixed at 100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void firstPageReplacesNextPageAppendsAndTapOpensMiniProgram() throws Exception {
        // The second course names a mini-program package that the app ships.
        View root = showModule(server, "0", "200|{\"goodList\":" + courses(1, 2).replace("__UNI__A2", "__UNI__5F0C91B") + "}",
                "200|{\"goodList\":" + courses(3, 1) + "}");
        // The initial load asks for page 1 of module m1, the uuid passed to newInstance.
        assertTrue(server.takeRequest().getBody().readUtf8().startsWith("page=1&cid=m1&"));
        GridView grid = grid(root);
        assertEquals(2, grid.getAdapter().getCount());
        View pull = root.findViewById(R.id.recyclerview);
        // The upward drag loads the next page, which the dispatcher answers with course 3, so the
        // grid grows from 2 to 3 items.
        drag(pull, 300, 100);
        await(() -> grid.getAdapter().getCount() == 3);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(server.takeRequest().getBody().readUtf8().startsWith("page=2&cid=m1&"));
        ((PullToRefreshHeaderViewGridView) pull).onRefreshComplete();
        // The downward drag reloads from page 1, and its two courses replace the three shown.
        drag(pull, 100, 300);
        await(() -> grid.getAdapter().getCount() == 2);
        assertEquals(2, grid.getAdapter().getCount());

        // Position 1 is the second course, whose sname was swapped for the shipped package; the
        // last started app records that package, the course's path and an extra JSON object.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        List<Object[]> apps = DCUniMPSDK.getInstance().getStartedApps();
        Object[] started = apps.get(apps.size() - 1);
        assertEquals("__UNI__5F0C91B", started[0]);
        assertEquals("pages/c2", started[1]);
        JSONObject json = (JSONObject) started[2];
        assertEquals("c2", json.getString("app_name"));
        assertEquals("s2", json.getString("sign_id"));
        // IMName and service_state are not in the course JSON, so the click handler adds them to
        // what it passes on.
        assertEquals("闺蜜群体", json.getString("IMName"));
        assertEquals("release", json.getString("service_state"));
    }

    @Test
    public void emptyFirstPageShowsNoData() throws Exception {
        View root = showModule(server, "0", "200|{\"goodList\":[]}");
        // With an empty first page, the loading layout stays visible and shows the no-data text
        // instead of an empty grid.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_data_loading).getVisibility());
        assertEquals("暂无数据", ((TextView) root.findViewById(R.id.tv_loading)).getText().toString());
    }

    /** An error answer with no courses shows the error view, whose tap asks for page 1 again. */
    static void assertErrorViewRetries(MockWebServer server, View root) throws Exception {
        assertEquals("网络错误，点击重试", ((TextView) root.findViewById(R.id.tv_loading)).getText().toString());
        // Tapping the error layout retries. The first takeRequest discards the original failed
        // page-1 request, and the second one is the retry.
        root.findViewById(R.id.ll_data_loading).performClick();
        server.takeRequest();
        assertTrue(server.takeRequest().getBody().readUtf8().startsWith("page=1&"));
    }

    @Test
    public void errorWithoutCoursesShowsTheErrorView() throws Exception {
        // Status 500 with a null body leaves no courses to show, so the error view appears.
        assertErrorViewRetries(server, showModule(server, "0", "500|null"));
    }
}
