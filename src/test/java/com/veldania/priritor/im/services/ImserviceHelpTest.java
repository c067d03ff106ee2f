/*
 * Runs ImserviceHelp against a local IM server started for each test. setUp points the client at
 * that server, gives every test its own user id and registers a receiver that collects the data
 * payload of each ACTION_MSG broadcast. The tests cover team creation, a send with its relay
 * followed by an incoming private message, and a send to a closed port. Each one checks the stored
 * rows and the broadcasts in their order. Broadcasts reach the receiver only while the main looper
 * runs, so every check waits through await.
 */
package com.veldania.priritor.im.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.veldania.priritor.utils.SYSharedPreferences;
import com.veldania.priritor.utils.SYUserManager;
import com.zensarix.sdk.BroadcastUtil;
import com.zensarix.sdk.ZensarixIMManager;
import com.zensarix.sdk.im.db.helper.MessageHistoryDaoHelper;
import com.zensarix.sdk.im.db.module.Group;
import com.zensarix.sdk.im.db.module.MessageHistory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/** The IM client through ImserviceHelp against the stand-in IM server on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class ImserviceHelpTest {
    /**
     * A copy-on-write list, because the receiver adds to it on the main looper while the test
     * thread reads it between idles.
     */
    private final List<JSONObject> chatBroadcasts = new CopyOnWriteArrayList<>();
    private Application app;
    private int port;
    private long me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        port = new StubServers(new File(".")).startIm(0);
        ImserviceHelp.getInstance();
        ZensarixIMManager.getManager().setServer("127.0.0.1", port);
        me = 5000 + port; // the store outlives a test, so each test is its own user
        SYSharedPreferences.getInstance().putString(SYUserManager.KEY_USER_ID, "" + me);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A payload that is not JSON fails the test through an AssertionError raised
                    // inside the broadcast delivery.
                    chatBroadcasts.add(new JSONObject(intent.getStringExtra("data")));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }, new IntentFilter(BroadcastUtil.ACTION_MSG));
    }

    /**
     * Same polling as in the chat fixture: up to 250 rounds of 20 ms, idling the main looper each
     * time, then an assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Finds a stored message by uuid among the current user's rows.
     */
    private MessageHistory stored(String uuid) {
        return MessageHistoryDaoHelper.getInstance(app).find(uuid, me);
    }

    @Test
    public void createTeamReachesTheServerAndItsGroupAnswerIsStoredAndBroadcast() throws Exception {
        // The server's answer arrives as the first broadcast; its groups array carries the gid the
        // server gave the new team.
        ImserviceHelp.getInstance().createTeamOp(20, "闺蜜", Arrays.asList(101L, 102L));

        await(() -> !chatBroadcasts.isEmpty());
        long gid = chatBroadcasts.get(0).getJSONArray("groups").getJSONObject(0).getLong("gid");
        Group group = ImserviceHelp.getInstance().db_findGroup(gid);
        assertEquals("闺蜜", group.getGroup_nick_name());
        assertEquals(Long.valueOf(me), group.getOwner_id());
        // The member ids are kept as a JSON array string in by2, and one member row is stored per
        // id.
        assertEquals("[101,102]", group.getBy2());
        assertEquals(2, ImserviceHelp.getInstance().db_findMemberCountByGroupid(gid));
    }

    @Test
    public void chatIsSentAndRelayedAndAnIncomingPrivateMessageIsStoredUnderItsSender() throws Exception {
        // A second raw client, logged in as uid 2, lets the test read what the server relays and
        // inject a message from user 2.
        Socket other = new Socket("127.0.0.1", port);
        other.setSoTimeout(5000);
        BufferedReader in = new BufferedReader(new InputStreamReader(other.getInputStream(), "UTF-8"));
        Writer out = new OutputStreamWriter(other.getOutputStream(), "UTF-8");
        out.write("{\"op\":\"login\",\"rid\":1,\"uid\":2}\n");
        out.flush();
        // Discards the login reply, so the next read is the relayed chat.
        in.readLine();

        ImserviceHelp help = ImserviceHelp.getInstance();
        // The message is stored first and then sent by its uuid, so the later status update lands
        // on the same row.
        String uuid = help.im_saveMessage(1, 42, 1, "hi", null);
        help.im_sendMessage(uuid, "hi");
        JSONObject relayed = new JSONObject(in.readLine()).getJSONObject("msg");
        assertEquals(uuid, relayed.getString("uuid"));
        assertEquals(me, relayed.getLong("sender"));
        // Status 1 marks the acknowledged send, and the row takes its session_order from the
        // server's copy.
        await(() -> stored(uuid).getStatus() == 1);
        assertEquals(relayed.getLong("session_order"), stored(uuid).getSession_order());

        // A private message (chat_type 0) whose chat_id is the receiving user itself. The
        // assertions below show it stored under the sender 2, with one unread bubble in the recent
        // list for chat 2, type 0.
        out.write("{\"op\":\"chat\",\"rid\":2,\"msg\":{\"uuid\":\"in-" + me + "\",\"chat_type\":0,\"chat_id\":" + me
                + ",\"content\":\"yo\",\"content_type\":1}}\n");
        out.flush();
        await(() -> chatBroadcasts.size() == 2);
        assertEquals(2, stored("in-" + me).getChat_id());
        assertEquals(1, help.db_findMessageRecent(2, 0).getBubble_num());
        // The broadcasts keep their order: send success first, then the incoming message.
        assertEquals(BroadcastUtil.ACTION_MSG_SEND_SUCCESS, chatBroadcasts.get(0).getString("action"));
        assertEquals(BroadcastUtil.ACTION_MSG_ADD_ONLINE, chatBroadcasts.get(1).getString("action"));
        other.close();
    }

    @Test
    public void aSendWithTheServerDownIsStoredAndBroadcastAsFailed() throws Exception {
        // Binding port 0 and closing the socket again leaves a port with nothing listening, so the
        // client's connect fails.
        ServerSocket gone = new ServerSocket(0);
        gone.close();
        ZensarixIMManager.getManager().setServer("127.0.0.1", gone.getLocalPort());

        String uuid = ImserviceHelp.getInstance().im_saveMessage(1, 42, 1, "hi", null);
        ImserviceHelp.getInstance().im_sendMessage(uuid, "hi");

        // Status 2 marks the failed send; the fail broadcast comes after it.
        await(() -> stored(uuid).getStatus() == 2);
        await(() -> !chatBroadcasts.isEmpty());
        assertEquals(BroadcastUtil.ACTION_MSG_SEND_FAIL, chatBroadcasts.get(0).getString("action"));
    }
}
