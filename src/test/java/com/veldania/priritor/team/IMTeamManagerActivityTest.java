/*
 * Tests creating and editing a contact group on IMTeamManagerActivity. setUp opens a socket that
 * accepts one connection and queues every JSON line the IM client sends, gives the test its own
 * user id, and stores contacts 101 and 102. open starts the screen through invoke and waits for
 * mList to fill. nextRequest pulls queued requests by op, so tests can check the cmd codes and
 * member lists the screen sends. The three tests cover a new group built through the picker, a
 * stored group that saves only after its name changes, and the name checks that run before any
 * dialog.
 */
package com.veldania.priritor.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guimiqunti.R;
import com.veldania.priritor.utils.SYSharedPreferences;
import com.veldania.priritor.utils.SYUserManager;
import com.zensarix.sdk.ZensarixIMManager;
import com.zensarix.sdk.im.db.helper.ContactDaoHelper;
import com.zensarix.sdk.im.db.helper.TeamDaoHelper;
import com.zensarix.sdk.im.db.module.Contact;
import com.zensarix.sdk.im.db.module.Group;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Creating and editing a contact group from IMTeamManagerActivity.invoke. */
@RunWith(RobolectricTestRunner.class)
public class IMTeamManagerActivityTest {
    /**
     * Hands each request line from the reader thread to the test thread.
     */
    private final BlockingQueue<JSONObject> imRequests = new LinkedBlockingQueue<>();
    private ServerSocket imServer;
    private Application app;
    private long me;

    /** Stands for the IM server: takes each request line, answers none. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        imServer = new ServerSocket(0);
        // Serves one connection. When the socket closes in tearDown, readLine returns null or
        // throws and the thread ends; as a daemon it never holds up the JVM.
        Thread t = new Thread(() -> {
            try (Socket s = imServer.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                for (String line; (line = in.readLine()) != null; ) {
                    imRequests.add(new JSONObject(line));
                }
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        ZensarixIMManager.getManager().init(app);
        ZensarixIMManager.getManager().setServer("127.0.0.1", imServer.getLocalPort());
        // A different offset from the other test classes, so each class and port gets its own user
        // in the store that outlives the test.
        me = 7000 + imServer.getLocalPort();
        SYSharedPreferences.getInstance().putString(SYUserManager.KEY_USER_ID, "" + me);
        ContactDaoHelper contacts = ContactDaoHelper.getInstance(app);
        contacts.save(contact(101, "张三"));
        contacts.save(contact(102, "李四"));
    }

    @After
    public void tearDown() throws Exception {
        imServer.close();
    }

    private Contact contact(long chatId, String name) {
        Contact c = new Contact();
        c.setMyid(me);
        c.setChat_id(chatId);
        c.setNick_name(name);
        return c;
    }

    /**
     * Also used by AddTeamMemberActivityTest: up to 250 rounds of 20 ms, idling the main looper,
     * then an assertion.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Requests with another op are consumed and dropped, so callers must ask for ops in the order
     * the screen sends them. Each poll waits up to 5 s, and a poll that times out fails with "no
     * <op>".
     */
    private JSONObject nextRequest(String op) throws Exception {
        for (JSONObject r; (r = imRequests.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (op.equals(r.optString("op"))) {
                return r;
            }
        }
        throw new AssertionError("no " + op);
    }

    /** Opens the screen the way invoke asks Android to, and waits for the contacts to load. */
    private ActivityController<IMTeamManagerActivity> open(Group group) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IMTeamManagerActivity.invoke(host, group);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<IMTeamManagerActivity> c = Robolectric.buildActivity(IMTeamManagerActivity.class, intent).setup();
        // A new group's list only needs its first tile. A stored group must hold more than one
        // entry, so that its member from by2 has joined the tiles.
        waitFor(() -> IMTeamManagerActivity.mList.size() > (group == null ? 0 : 1));
        return c;
    }

    private void clickSaveAndConfirm(IMTeamManagerActivity a) {
        a.findViewById(R.id.title_group_save).performClick();
        // Save opens a confirm dialog, and the request goes out only when its OK button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.im_dialog_ok).performClick();
    }

    @Test
    public void newGroupWithNameAndPickedMemberSendsCreate() throws Exception {
        ActivityController<IMTeamManagerActivity> c = open(null);
        IMTeamManagerActivity a = c.get();
        TextView save = a.findViewById(R.id.title_group_save);
        assertFalse(save.isEnabled());

        ((EditText) a.findViewById(R.id.tv_group_manager_describe)).setText("闺蜜");
        RecyclerView grid = a.findViewById(R.id.rv_im_group_manager_list);
        // Measuring and laying out the grid makes Robolectric create view holders; without that,
        // findViewHolderForAdapterPosition finds none.
        grid.measure(0, 0);
        grid.layout(0, 0, 500, 500);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick(); // the add tile
        Intent pick = shadowOf(a).getNextStartedActivity();
        ActivityController<AddTeamMemberActivity> pc = Robolectric.buildActivity(AddTeamMemberActivity.class, pick).setup();
        ListView list = pc.get().findViewById(R.id.example_lv_list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // Row 1 of the picker list L, 李四, Z, 张三 is 李四, contact 102.
        int row = 1; // L, 李四, Z, 张三
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        pc.get().findViewById(R.id.title_group_save).performClick();
        pc.pause().stop().destroy();
        // Pausing and resuming lets the screen pick up the mList change made by the picker.
        c.pause().resume();

        assertTrue(save.isEnabled());
        assertEquals(3, IMTeamManagerActivity.mList.size()); // 李四, add and delete tiles
        clickSaveAndConfirm(a);
        JSONObject create = nextRequest("team_create");
        // Create uses cmd 20, and its members array holds only the picked contact ids.
        assertEquals(20, create.getInt("cmd"));
        assertEquals("闺蜜", create.getString("nick"));
        assertEquals("[102]", create.getJSONArray("members").toString());
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void existingGroupSavesOnlyAfterAChange() throws Exception {
        Group group = new Group();
        group.setGroup_id(55);
        group.setSelf_id(me);
        group.setGroup_nick_name("同事");
        group.setBy2("[101]");
        TeamDaoHelper.getInstance(app).save(group);
        IMTeamManagerActivity a = open(group).get();
        // Its message receiver takes this app's own broadcasts only.
        ShadowApplication.Wrapper receiver = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver == a.chatMsgReceiver).findFirst().get();
        // Tests just the not-exported bit of the flags the receiver was registered with.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
        TextView save = a.findViewById(R.id.title_group_save);
        assertEquals(101, IMTeamManagerActivity.mList.get(0).getMember_id());
        // An unchanged stored group starts with save disabled.
        assertFalse(save.isEnabled());

        ((EditText) a.findViewById(R.id.tv_group_manager_describe)).setText("老同事");
        assertTrue(save.isEnabled());
        clickSaveAndConfirm(a);
        // A rename sends team_nick (cmd 23) and then team_members (cmd 27) with the unchanged
        // member list, and the stored group takes the new name.
        assertEquals(23, nextRequest("team_nick").getInt("cmd"));
        JSONObject members = nextRequest("team_members");
        assertEquals(27, members.getInt("cmd"));
        assertEquals("[101]", members.getJSONArray("members").toString());
        assertEquals("老同事", TeamDaoHelper.getInstance(app).find(me, 55).getGroup_nick_name());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameMustBeOneToTenCharacters() throws Exception {
        IMTeamManagerActivity a = open(null).get();
        EditText name = a.findViewById(R.id.tv_group_manager_describe);
        // Whitespace-only text counts as empty, and 11 characters exceed the limit of 10. Neither
        // case opens the confirm dialog.
        name.setText("   ");
        a.findViewById(R.id.title_group_save).performClick();
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
        name.setText("12345678901");
        a.findViewById(R.id.title_group_save).performClick();
        assertEquals("分组名称最多输入10个字", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
