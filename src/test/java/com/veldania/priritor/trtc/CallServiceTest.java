/*
 * Drives CallService under Robolectric and checks each call by the screen it starts and the first
 * text shown there. A logged-in user 100 and two of its contacts are stored, and the service is
 * created from the intent CallService.start sends. Two signaling invitations and one outgoing
 * video call follow.
 */
package com.veldania.priritor.trtc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.veldania.priritor.live.model.MySelfInfo;
import com.veldania.priritor.trtccalling.model.CallUserInfo;
import com.veldania.priritor.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.veldania.priritor.trtccalling.ui.videocall.TRTCVideoCallActivity;
import com.veldania.priritor.utils.SYSharedPreferences;
import com.veldania.priritor.utils.SYUserManager;
import com.zensarix.sdk.im.db.helper.ContactDaoHelper;
import com.zensarix.sdk.im.db.module.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Saves a contact owned by user 100, the id stored as the current user, with the given
     * nickname and remark name.
     */
    private void contact(long chatId, String nick, String comment) {
        Contact c = new Contact();
        c.setMyid(100);
        c.setChat_id(chatId);
        c.setNick_name(nick);
        c.setComment_name(comment);
        ContactDaoHelper.getInstance(app).save(c);
    }

    /**
     * Consumes the next started-activity intent, so successive calls check starts in order. The
     * intent must name the expected screen, which is then built from it. The text of its content
     * frame's first child, cast to TextView, is returned.
     */
    private String shown(Class<? extends Activity> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void invitesOpenTheMatchingCallScreenWithContactNames() {
        SYSharedPreferences.getInstance().putString(SYUserManager.KEY_USER_ID, "100");
        contact(200, "Bob", "Bobby");
        contact(300, "Carl", "");
        MySelfInfo me = MySelfInfo.getInstance();
        me.setId("100");
        me.setSignId("sig-0");
        me.setNickname("Me");
        me.writeToCache(app);

        CallService.start(app);
        ServiceController<CallService> service =
                Robolectric.buildService(CallService.class, shadowOf(app).getNextStartedService()).create();
        V2TIMManager.getSignalingManager().receiveInvitation("i1", "200", null,
                Arrays.asList("100"), "{\"call_type\":2}");
        // Bob's remark name Bobby is shown in place of his nickname, and call_type 2 opens the
        // video screen.
        assertEquals("Bobby 邀请你视频通话\n", shown(TRTCVideoCallActivity.class));
        V2TIMManager.getSignalingManager().receiveInvitation("i2", "300", null,
                Arrays.asList("100"), "{\"call_type\":1}");
        // Carl's remark name is empty, so his nickname shows, and call_type 1 opens the audio
        // screen.
        assertEquals("Carl 邀请你语音通话\n", shown(TRTCAudioCallActivity.class));

        ArrayList<CallUserInfo> callees = new ArrayList<>();
        callees.add(new CallUserInfo("200", "Bobby", ""));
        CallService.videoCall(app, callees, "c1");
        assertEquals("正在视频呼叫: Bobby", shown(TRTCVideoCallActivity.class));
        service.destroy();
    }
}
