package com.veldania.priritor.im.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priritor.platform.live.AnXunLiveManager;
import com.priritor.platform.live.AnXunLiveService;
import com.priritor.special.activity.MainAppCompatActivity;
import com.veldania.priritor.R;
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

import java.util.concurrent.TimeUnit;

/** Job 22: the group chat opened through AnXunIMChatActivity.invoke. */
@RunWith(RobolectricTestRunner.class)
public class AnXunIMChatActivityTest {

    static String row(AnXunIMChatActivity chat, int position) {
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.im_listview)).getRefreshableView();
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.tv_chat_content)).getText().toString();
    }

    static int rows(AnXunIMChatActivity chat) {
        return ((PullToRefreshListView) chat.findViewById(R.id.im_listview)).getRefreshableView().getAdapter().getCount();
    }

    @Test
    public void opensStoredGroupWithItsHistoryTitleAndMemberCount() {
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
        AnXunLiveService service = Robolectric.buildService(AnXunLiveService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AnXunLiveService.class),
                service.onBind(new Intent(app, AnXunLiveService.class)));
        Robolectric.buildActivity(MainAppCompatActivity.class).setup();
        ChatTestSupport.openChat(45);
        AnXunLiveManager manager = AnXunLiveManager.getAnXunLiveManager();
        assertTrue(manager.hasLiveing());
        assertEquals(45, manager.getRoomid());
        manager.mustStopLive();
        ReflectionHelpers.setStaticField(AnXunLiveManager.class, "sInstance", null);
    }

    @Test
    public void unknownGroupFinishes() {
        ChatTestSupport.storeGroupWithHistory(43);
        assertTrue(ChatTestSupport.openChat(99).get().isFinishing());
    }

    @Test
    public void shortVideoGoesOutOverImAndAMembersMessageArrivesThenItsRevokeBecomesATip() throws Exception {
        ChatTestSupport.storeGroupWithHistory(44, "hello");
        ChatTestSupport.ImMember bob = new ChatTestSupport.ImMember(2);

        ActivityController<AnXunIMChatActivity> controller = ChatTestSupport.openChat(44);
        AnXunIMChatActivity chat = controller.get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        chat.findViewById(R.id.btn_anxun_im_video_record).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        controller.pause().stop();
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("local_video_path", "/v.mp4")
                .putExtra("local_photo_path", "/v.jpg").putExtra("video_sum_time", "7"));
        controller.restart().start().resume();

        JSONObject sent = bob.nextChat();
        assertEquals(36, sent.getInt("content_type"));
        assertEquals("7", new JSONObject(sent.getString("content")).getString("time"));
        ChatTestSupport.await(() -> rows(chat) == 2 && row(chat, 1).equals("[小视频] 7\""));

        bob.out.println("{\"op\":\"chat\",\"rid\":2,\"msg\":{\"uuid\":\"b1\",\"chat_id\":44,\"chat_type\":1,"
                + "\"content_type\":1,\"content\":\"from bob\",\"by2\":\"{\\\"userName\\\":\\\"Bob\\\"}\"}}");
        ChatTestSupport.await(() -> rows(chat) == 3 && row(chat, 2).equals("Bob: from bob"));

        bob.out.println("{\"op\":\"revoke\",\"rid\":3,\"uuid\":\"b1\",\"tip\":\"Bob撤回了一条消息\"}");
        ChatTestSupport.await(() -> row(chat, 2).equals("Bob撤回了一条消息"));
        bob.socket.close();
    }
}
