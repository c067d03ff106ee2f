/*
 * Robolectric tests of the course grid, driven through static helpers of CourseViewHolderTest and
 * a MockWebServer. The first test checks the request the grid sends, the number of cells, and the
 * arguments a tap passes to DCUniMPSDK. The second test checks the error view for an answer that
 * cannot be read. Each test gets its own server, which is shut down afterwards.
 */
package com.platform.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import io.dcloud.feature.sdk.DCUniMPSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/** The user's course grid, filled from an error answer that still carries courses. */
@RunWith(RobolectricTestRunner.class)
public class CeleCourseViewHolderTest {
    /**
     * A new server for each test instance, so no recorded requests leak from one test into
     * another.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void errorAnswerWithCoursesFillsGridAndTapSendsAppId() throws Exception {
        // The replace swaps the helper's app id for "__UNI__B6115B3", so the later assertion
        // proves the tapped cell used the id from the answer.
        View root = CourseViewHolderTest.showModule(server, "1", "601|null,\"data\":" + CourseViewHolderTest.courses(1, 1).replace("__UNI__A1", "__UNI__B6115B3"));
        // takeRequest returns the first recorded request, and its form body must begin with these
        // fields.
        assertTrue(server.takeRequest().getBody().readUtf8().startsWith("page=1&userid=0&org_alias=com.guimiqunti"));
        GridView grid = CourseViewHolderTest.grid(root);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        List<Object[]> started = DCUniMPSDK.getInstance().getStartedApps();
        // Reads the most recent started app: index 0 holds its app id and index 2 holds its JSON
        // arguments.
        assertEquals("__UNI__B6115B3", started.get(started.size() - 1)[0]);
        JSONObject json = (JSONObject) started.get(started.size() - 1)[2];
        assertEquals("com.guimiqunti", json.getString("app_name"));
        assertEquals("2", json.getString("type"));
    }

    @Test
    public void unreadableErrorAnswerShowsTheErrorView() throws Exception {
        CourseViewHolderTest.assertErrorViewRetries(server, CourseViewHolderTest.showModule(server, "1", "500|null,\"data\":{}"));
    }
}
