/*
 * Covers the group chat: opening a stored group with its history, and the live and
 * overlay-permission steps that opening can take. It also covers closing on an unknown group, a
 * picture that fails to upload and is resent, and a short video, picture, incoming message and
 * revoke. ChatTestSupport stores a group and opens it, and ImMember(2) is a socket-side member
 * whose nextChat returns the next chat message as JSON. StubServers gives an HTTP target for
 * uploads, chosen through the ServerConfig base url. Static state touched here is reset by the
 * tests that change it: the AnXunLiveManager instance, lastClickTime and the CommonAppConfig app
 * id.
 */
package com.veldania.priritor.im.ac;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priritor.common.CommonAppConfig;
import com.priritor.platform.live.AnXunLiveManager;
import com.priritor.platform.live.AnXunLiveService;
import com.priritor.special.activity.MainAppCompatActivity;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.net.ServerConfig;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubserver.StubServers;

/** The group chat opened through AnXunIMChatActivity.invoke. */
@RunWith(RobolectricTestRunner.class)
public class AnXunIMChatActivityTest {

    /**
     * Builds a new row view from the adapter with no convertView, so rows not laid out on screen
     * can be read as well.
     */
    static String row(AnXunIMChatActivity chat, int position) {
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.im_listview)).getRefreshableView();
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.tv_chat_content)).getText().toString();
    }

    /**
     * Counts adapter rows, not the views on screen.
     */
    static int rows(AnXunIMChatActivity chat) {
        return ((PullToRefreshListView) chat.findViewById(R.id.im_listview)).getRefreshableView().getAdapter().getCount();
    }

    @Test
    public void opensStoredGroupWithItsHistoryTitleAndMemberCount() {
        // Two stored messages give two rows in stored order.
        ChatTestSupport.storeGroupWithHistory(42, "hello", "hi there");
        AnXunIMChatActivity chat = ChatTestSupport.openChat(42).get();
        assertEquals("Team A", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
        assertEquals("(3)", ((TextView) chat.findViewById(R.id.group_count_tv)).getText().toString());
        assertEquals(2, rows(chat));
        assertEquals("hello", row(chat, 0));
        assertEquals("hi there", row(chat, 1));
    }

    @Test
    public void theFirstOpeningAfterASignedInStartRunsTheLiveInTheGroupsRoom() {
        ReflectionHelpers.setStaticField(AnXunLiveManager.class, "sInstance", null); // a fresh process
        ChatTestSupport.storeGroupWithHistory(45);
        Application app = RuntimeEnvironment.getApplication();
        // The service is created by hand and its binder registered, so a bindService call from the
        // app for AnXunLiveService receives it.
        AnXunLiveService service = Robolectric.buildService(AnXunLiveService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AnXunLiveService.class),
                service.onBind(new Intent(app, AnXunLiveService.class)));
        Robolectric.buildActivity(MainAppCompatActivity.class).setup();
        ChatTestSupport.openChat(45);
        AnXunLiveManager manager = AnXunLiveManager.getAnXunLiveManager();
        assertTrue(manager.hasLiving());
        // The live runs in the room of the opened group, 45.
        assertEquals(45, manager.getRoomid());
        // Stopping the live and clearing the instance keep later tests from finding a running
        // manager.
        manager.mustStopLive();
        ReflectionHelpers.setStaticField(AnXunLiveManager.class, "sInstance", null);
    }

    @Test
    public void anAnXunBuildWithoutOverlayPermissionAsksForItBeforeAnyLiveManagerExists() {
        ReflectionHelpers.setStaticField(AnXunLiveManager.class, "sInstance", null);
        ChatTestSupport.storeGroupWithHistory(47);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The app id is changed only around invoke and restored before the assertion, so other
        // tests see the usual id.
        CommonAppConfig.getInstance().setAPPId("com.anxunjiuyuan");
        AnXunIMChatActivity.invoke(host, 1, 47);
        CommonAppConfig.getInstance().setAPPId("com.guimiqunti");
        ReflectionHelpers.setStaticField(AnXunLiveManager.class, "sInstance", null);
        // The overlay permission screen is started from the host activity, before the chat opens.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(host).getNextStartedActivity().getAction());
    }

    @Test
    public void unknownGroupFinishes() {
        ChatTestSupport.storeGroupWithHistory(43);
        // Only group 43 is stored, so opening 99 finishes the activity.
        assertTrue(ChatTestSupport.openChat(99).get().isFinishing());
    }

    /**
     * Writes a 40x30 JPEG at quality 90 to the cache dir, taps the photo button and returns the
     * file's Uri as the gallery result. The activity is stopped before the result and restarted
     * after it, as when coming back from another app.
     */
    private static void pickPicture(ActivityController<AnXunIMChatActivity> controller) throws Exception {
        AnXunIMChatActivity chat = controller.get();
        File photo = new File(chat.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Thread.sleep(800); // the chat takes no second tap within 800 ms
        chat.findViewById(R.id.btn_anxun_im_photo).performClick();
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        controller.pause().stop();
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        controller.restart().start().resume();
    }

    /**
     * Polls until the member's reader has data, treating an IOException as not ready, so nextChat
     * reads only once a message has arrived.
     */
    private static JSONObject nextChat(ChatTestSupport.ImMember member) throws Exception {
        ChatTestSupport.await(() -> {
            try {
                return member.in.ready();
            } catch (IOException e) {
                return false;
            }
        });
        return member.nextChat();
    }

    @Test
    public void aPictureWhoseUploadFailsIsMarkedFailedAndATapUploadsAndSendsItAgain() throws Exception {
        ChatTestSupport.storeGroupWithHistory(46);
        ChatTestSupport.ImMember bob = new ChatTestSupport.ImMember(2);
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // uploads to it cannot connect.
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        ServerConfig.setBaseUrl("http://127.0.0.1:" + closedPort + "/");
        ActivityController<AnXunIMChatActivity> controller = ChatTestSupport.openChat(46);
        AnXunIMChatActivity chat = controller.get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        pickPicture(controller);
        // Each poll advances the clock 1 s; the failed picture shows as its single row marked "!
        // [图片]".
        ChatTestSupport.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return rows(chat) == 1 && row(chat, 0).equals("! [图片]");
        });

        // A stub HTTP server on a free port becomes the upload target before the retry.
        int httpPort = new StubServers(Files.createTempDirectory("data").toFile()).startHttp(0);
        ServerConfig.setBaseUrl("http://127.0.0.1:" + httpPort + "/");
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.im_listview)).getRefreshableView();
        // Tapping the failed row uploads again; the message then sent carries a url on the new
        // port.
        list.getAdapter().getView(0, null, list).performClick();
        String url = new JSONObject(nextChat(bob).getString("content")).getString("url");
        assertTrue(url, url.startsWith("http://127.0.0.1:" + httpPort + "/"));
        bob.socket.close();
    }

    @Test
    public void shortVideoAndUploadedPictureGoOutOverImAndAMembersMessageArrivesThenItsRevokeStaysATip() throws Exception {
        ChatTestSupport.storeGroupWithHistory(44, "hello");
        ChatTestSupport.ImMember bob = new ChatTestSupport.ImMember(2);
        int httpPort = new StubServers(Files.createTempDirectory("data").toFile()).startHttp(0);
        ServerConfig.setBaseUrl("http://127.0.0.1:" + httpPort + "/");

        ActivityController<AnXunIMChatActivity> controller = ChatTestSupport.openChat(44);
        AnXunIMChatActivity chat = controller.get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ReflectionHelpers.setStaticField(AnXunIMChatActivity.class, "lastClickTime", 0d); // the clock restarts each test
        // The video button opens the camera for a result, which returns paths and a length of "7".
        chat.findViewById(R.id.btn_anxun_im_video_record).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        controller.pause().stop();
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("local_video_path", "/v.mp4")
                .putExtra("local_photo_path", "/v.jpg").putExtra("video_sum_time", "7"));
        controller.restart().start().resume();

        JSONObject sent = bob.nextChat();
        // The short video goes out as content_type 36 with time "7", and shows as row 1 after
        // "hello".
        assertEquals(36, sent.getInt("content_type"));
        assertEquals("7", new JSONObject(sent.getString("content")).getString("time"));
        ChatTestSupport.await(() -> rows(chat) == 2 && row(chat, 1).equals("[小视频] 7\""));

        // A picture from the gallery is uploaded to the back end and goes out with its URL.
        pickPicture(controller);
        // The picture goes out as content_type 15; its url is served by the stub and returns the
        // same bytes as the local file.
        JSONObject picture = nextChat(bob);
        assertEquals(15, picture.getInt("content_type"));
        JSONObject content = new JSONObject(picture.getString("content"));
        String url = content.getString("url");
        assertTrue(url, url.startsWith("http://127.0.0.1:" + httpPort + "/"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(content.getString("localPath")).toPath()), in.readAllBytes());
        }

        // Bob sends message b1 into chat 44; by2 carries his user name, which the row shows as the
        // sender.
        bob.out.println("{\"op\":\"chat\",\"rid\":2,\"msg\":{\"uuid\":\"b1\",\"chat_id\":44,\"chat_type\":1,"
                + "\"content_type\":1,\"content\":\"from bob\",\"by2\":\"{\\\"userName\\\":\\\"Bob\\\"}\"}}");
        // Four rows: "hello", the video, the picture and Bob's message.
        ChatTestSupport.await(() -> rows(chat) == 4 && row(chat, 3).equals("Bob: from bob"));

        // Revoking b1 replaces its row's text with the tip rather than adding a row.
        bob.out.println("{\"op\":\"revoke\",\"rid\":3,\"uuid\":\"b1\",\"tip\":\"Bob撤回了一条消息\"}");
        ChatTestSupport.await(() -> row(chat, 3).equals("Bob撤回了一条消息"));
        // The tip is stored, so it stays when the chat reloads its history.
        controller.pause().stop().restart().start().resume();
        // After the reload the row count is still 4, with the tip in Bob's place.
        ChatTestSupport.await(() -> rows(chat) == 4);
        assertEquals("Bob撤回了一条消息", row(chat, 3));
        bob.socket.close();
    }
}
