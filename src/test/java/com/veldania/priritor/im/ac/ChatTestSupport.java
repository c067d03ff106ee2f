/*
 * Builds the fixture for the chat tests: it writes the signed-in user, two permissions, a group
 * with three members and a run of messages into the app's stores, then opens the chat screen
 * through the intent the app itself would start. Call storeGroupWithHistory before openChat, so
 * the screen finds the group and its history when it loads. await polls a condition while draining
 * the main looper. ImMember starts an IM server on a free port, points the app's IM client at it
 * and keeps a second logged-in socket, so a test can read what that server relays.
 */
package com.veldania.priritor.im.ac;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.utils.SYSharedPreferences;
import com.veldania.priritor.utils.SYUserManager;
import com.zensarix.sdk.ZensarixIMManager;
import com.zensarix.sdk.im.db.helper.GroupMembersDaoHelper;
import com.zensarix.sdk.im.db.helper.MessageHistoryDaoHelper;
import com.zensarix.sdk.im.db.helper.TeamDaoHelper;
import com.zensarix.sdk.im.db.module.Group;
import com.zensarix.sdk.im.db.module.GroupMembers;
import com.zensarix.sdk.im.db.module.MessageHistory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServers;

/**
 * User 1001 with a group "Team A" (members 1001, 2, 3) and its stored history, and the chat opened on it.
 * The store outlives a test, so each test takes its own group id.
 */
public class ChatTestSupport {
    /**
     * The id saved as the signed-in user and used as the owner of every stored row, so lookups
     * keyed on the current user find them.
     */
    public static final long ME = 1001;

    public static void storeGroupWithHistory(long groupId, String... texts) {
        SYSharedPreferences prefs = SYSharedPreferences.getInstance();
        prefs.putString(SYUserManager.KEY_USER_ID, String.valueOf(ME));
        prefs.putString(SYUserManager.KEY_TOKEN, "token");
        // Grants camera and audio recording on the Robolectric application before the screen is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Group group = new Group();
        group.setSelf_id(ME);
        group.setGroup_id(groupId);
        group.setGroup_nick_name("Team A");
        TeamDaoHelper.getInstance(RuntimeEnvironment.getApplication()).save(group);
        GroupMembersDaoHelper members = GroupMembersDaoHelper.getInstance(RuntimeEnvironment.getApplication());
        // Three member rows, including ME itself, all stored under ME as self id.
        for (long id : new long[]{ME, 2, 3}) {
            GroupMembers member = new GroupMembers();
            member.setSelf_id(ME);
            member.setGroup_id(groupId);
            member.setMember_id(id);
            members.save(member);
        }
        // Message i comes from user 2 when i is even and from ME when i is odd. For group 7 with
        // texts "a","b","c", that gives senders 2, ME, 2, uuids 7-0, 7-1, 7-2 and dates 0, 1000,
        // 2000. The uuids stay unique across groups and the order is stable.
        for (int i = 0; i < texts.length; i++) {
            MessageHistory msg = new MessageHistory();
            msg.setMyid(ME);
            msg.setChat_id(groupId);
            msg.setChat_type(1);
            msg.setSender(i % 2 == 0 ? 2 : ME);
            msg.setContent(texts[i]);
            msg.setContent_type(1);
            msg.setUuid(groupId + "-" + i);
            msg.setStatus(1);
            msg.setDate(1000L * i);
            MessageHistoryDaoHelper.getInstance(RuntimeEnvironment.getApplication()).save(msg);
        }
    }

    /** Opens the chat the way the app does, through AnXunIMChatActivity.invoke from a screen. */
    public static ActivityController<AnXunIMChatActivity> openChat(long groupId) {
        // invoke starts the chat from an activity, and Robolectric records that start instead of
        // launching it. The recorded intent then builds the real screen, so its extras are the
        // ones the app path produces.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AnXunIMChatActivity.invoke(host, 1, groupId);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AnXunIMChatActivity.class, started).setup();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each round so
     * callbacks posted by background work run. Fails the assertion if the condition is still false
     * at the end.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A member on the stand-in IM server, which this starts and points the app's IM client at: a
     * raw connection logged in as uid, writing request lines and reading what the server relays.
     */
    public static class ImMember {
        public final Socket socket;
        public final PrintWriter out;
        final BufferedReader in;

        /**
         * Each member starts its own server with a fresh temp data directory on a port the OS
         * picks (0), then points the IM manager at it. The app's client and this raw socket
         * therefore talk to the same server.
         */
        public ImMember(long uid) throws IOException {
            int port = new StubServers(Files.createTempDirectory("data").toFile()).startIm(0);
            ZensarixIMManager.getManager().init(RuntimeEnvironment.getApplication());
            ZensarixIMManager.getManager().setServer("127.0.0.1", port);
            socket = new Socket("127.0.0.1", port);
            // The 5 s read timeout turns a missing relay into an exception instead of a hang.
            socket.setSoTimeout(5000);
            out = new PrintWriter(socket.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Logs in with rid 1 and reads and discards the one reply line, so the next line read
            // is a relayed message and not the login answer.
            out.println("{\"op\":\"login\",\"uid\":" + uid + ",\"rid\":1}");
            in.readLine();
        }

        /** The next chat message relayed to this member. */
        public JSONObject nextChat() throws IOException, JSONException {
            // Blocks, up to the socket timeout, for one line and returns its msg object; a line
            // without msg throws JSONException.
            return new JSONObject(in.readLine()).getJSONObject("msg");
        }
    }
}
