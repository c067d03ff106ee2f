/*
 * Drives the contact picker opened by AddTeamMemberActivity.invoke. Five stored contacts are
 * listed under pinyin letter headers, a search narrows the list, taps and avatar-strip clicks pick
 * and drop members, and the done button writes the choice into IMTeamManagerActivity.mList. The
 * last part closes a picker while its contact load is held back on the thread pool, then releases
 * the load so it finishes against a destroyed screen. The IM socket accepts connections and never
 * answers.
 */
package com.veldania.priritor.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guimiqunti.R;
import com.veldania.priritor.utils.SYSharedPreferences;
import com.veldania.priritor.utils.SYUserManager;
import com.veldania.priritor.utils.ThreadPoolUtil;
import com.zensarix.sdk.ZensarixIMManager;
import com.zensarix.sdk.im.db.helper.ContactDaoHelper;
import com.zensarix.sdk.im.db.module.Contact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Picking contacts for a group from AddTeamMemberActivity.invoke. */
@RunWith(RobolectricTestRunner.class)
public class AddTeamMemberActivityTest {
    /**
     * Opened on a free port for each test instance and closed in tearDown.
     */
    private final ServerSocket imServer; // takes the picker's group-list request, answers none

    public AddTeamMemberActivityTest() throws Exception {
        imServer = new ServerSocket(0);
    }

    @After
    public void tearDown() throws Exception {
        imServer.close();
    }

    /** The rows' names; a letter header (chat id 0) is shown as "[X]". */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Contact c = (Contact) adapter.getItem(i);
            names.add(c.getChat_id() == 0 ? "[" + c.getComment_name() + "]" : c.getNick_name());
        }
        return names;
    }

    /**
     * Taps the first row whose label matches; the name must be present, or the row index is -1.
     */
    private static void tap(ListView list, String name) {
        int row = rows(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void groupsByPinyinLetterSearchesAndWritesTheChoiceBack() throws Exception {
        ZensarixIMManager.getManager().init(RuntimeEnvironment.getApplication());
        ZensarixIMManager.getManager().setServer("127.0.0.1", imServer.getLocalPort());
        // Deriving the user from the port keeps the stored contacts apart from earlier runs, for
        // example port 40000 gives user 49000.
        long me = 9000 + imServer.getLocalPort();
        SYSharedPreferences.getInstance().putString(SYUserManager.KEY_USER_ID, "" + me);
        // The expected order below puts Amy under A, the Chinese names under their pinyin
        // initials, 张三 before 周五 within Z, and 3号 last under #.
        String[] names = { "张三", "3号", "Amy", "李四", "周五" };
        for (int i = 0; i < names.length; i++) {
            Contact c = new Contact();
            c.setMyid(me);
            c.setChat_id(201 + i);
            c.setNick_name(names[i]);
            // Only 张三 gets avatar "b", so the strip's list of avatars shows whose avatar was
            // removed.
            c.setAvatar(i == 0 ? "b" : "a");
            ContactDaoHelper.getInstance(RuntimeEnvironment.getApplication()).save(c);
        }
        // mList is static and outlives a test, so it is emptied before the picker writes to it.
        IMTeamManagerActivity.mList.clear();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddTeamMemberActivity.invoke(host, null);
        ActivityController<AddTeamMemberActivity> picker = Robolectric.buildActivity(AddTeamMemberActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        AddTeamMemberActivity a = picker.get();
        ListView list = a.findViewById(R.id.example_lv_list);
        // Nine rows: five contacts plus the four headers A, L, Z and #.
        IMTeamManagerActivityTest.waitFor(() -> list.getAdapter().getCount() == 9);
        assertEquals("[[A], Amy, [L], 李四, [Z], 张三, 周五, [#], 3号]", rows(list).toString());

        ((EditText) a.findViewById(R.id.search_edit)).setText("zh");
        IMTeamManagerActivityTest.waitFor(() -> !rows(list).contains("李四") && rows(list).contains("周五"));
        List<String> found = rows(list);
        // A "[好友]" header row may appear among the search results; it is taken out before
        // comparing.
        found.remove("[好友]");
        assertEquals("[张三, 周五]", found.toString());

        // Picks 周五 and then 张三, so the done label counts 2 and the strip holds them in that order.
        for (String name : new String[]{"周五", "张三"}) {
            int row = rows(list).indexOf(name);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        TextView done = a.findViewById(R.id.title_group_save);
        assertEquals("完成(2)", done.getText().toString());
        // 张三 is dropped again from the avatar strip.
        RecyclerView strip = a.findViewById(R.id.horizon_listview);
        shadowOf(Looper.getMainLooper()).idle();
        // Strip position 1 is 张三, the second pick; clicking it drops 张三, and the count falls to 1.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("完成(1)", done.getText().toString());
        // With 周五 (a), 张三 (b) and 李四 (a) picked, unticking or dropping 李四 takes its own
        // avatar out of the strip, not 周五's.
        List<String> avatars = ReflectionHelpers.getField(a, "vecStr");
        // Picks 张三 again, giving 周五 (a) and 张三 (b); clearing the search brings 李四 back into the
        // list.
        tap(list, "张三");
        ((EditText) a.findViewById(R.id.search_edit)).setText("");
        IMTeamManagerActivityTest.waitFor(() -> rows(list).contains("李四"));
        // Picks and then unpicks 李四. The strip must still read [a, b], so 周五's equal "a" stays.
        tap(list, "李四");
        tap(list, "李四");
        assertEquals("[a, b]", avatars.toString());
        // Picks 李四 again and drops it through its strip tile at position 2, with the same expected
        // result.
        tap(list, "李四");
        shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("[a, b]", avatars.toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Drops 张三 at position 1, leaving only 周五, whose id is 201 + 4 = 205.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        done.performClick();
        assertEquals(1, IMTeamManagerActivity.mList.size());
        assertEquals(205, IMTeamManagerActivity.mList.get(0).getMember_id());
        assertEquals("周五", IMTeamManagerActivity.mList.get(0).getNick_name());
        assertTrue(a.isFinishing());
        picker.pause().stop().destroy();

        // Cancelled while its contacts still load: the late load leaves the closed screen alone.
        CountDownLatch hold = new CountDownLatch(1);
        // Four tasks park on the latch, so the picker's contact load cannot run until the screen
        // has been closed and destroyed.
        for (int i = 0; i < 4; i++) { // the pool's threads wait until the screen is gone
            ThreadPoolUtil.getInstance().execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        AddTeamMemberActivity.invoke(host, null);
        picker = Robolectric.buildActivity(AddTeamMemberActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Closes through the back button and destroys the screen before the latch is released.
        picker.get().findViewById(R.id.tv_group_back).performClick();
        picker.pause().stop().destroy();
        hold.countDown();
        // About 300 ms of looper idling lets the late load and anything it posts run. This part
        // passes as long as nothing throws.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
