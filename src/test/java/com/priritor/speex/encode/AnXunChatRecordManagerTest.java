/*
 * Opens group chat 45 or 46 through ChatTestSupport and drives the record button with raw touch
 * events. It checks the timer while pressed, then what is stored and sent on release. The first
 * test finds the recorder's file through reflected fields and gives it 64 zero bytes. It then
 * expects a content_type 12 message in local history and on member 2's socket, with length "3" and
 * the file path as url. The second test releases after 500 ms and expects a toast and no stored
 * message.
 */
package com.priritor.speex.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.im.ac.AnXunIMChatActivity;
import com.veldania.priritor.im.ac.ChatTestSupport;
import com.veldania.priritor.im.services.ImserviceHelp;
import com.zensarix.sdk.im.db.module.MessageHistory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Recording a voice message with the chat's record button. */
@RunWith(RobolectricTestRunner.class)
public class AnXunChatRecordManagerTest {

    /**
     * Down and event time are both now, at (10, 10) with no meta state; dispatchTouchEvent sends
     * it through the view's own touch handling, as a finger would.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void pressShowsTimerAndReleaseSavesAndSendsTheVoiceAsType12WithItsLength() throws Exception {
        ChatTestSupport.storeGroupWithHistory(45);
        ChatTestSupport.ImMember bob = new ChatTestSupport.ImMember(2);
        AnXunIMChatActivity chat = ChatTestSupport.openChat(45).get();
        View record = chat.findViewById(R.id.iv_record_audio);

        // Pressing shows the recording panel at once; idling 3 s moves the clock so the timer
        // reads 3".
        touch(record, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_record_audio_complete).getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("3\"", ((TextView) chat.findViewById(R.id.btn_record_audio_showTimer)).getText().toString());
        // The recorder stand-in writes no sound: give the recorded file some.
        AnXunChatRecordManager recorder = ReflectionHelpers.getField(chat, "mAnXunChatRecordManager");
        // The path is rebuilt from the recorder's own fileName field, so the bytes land where the
        // release step reads them.
        File file = AudioLoader.getFilePath(ReflectionHelpers.<String>getField(recorder, "fileName"));
        Files.write(file.toPath(), new byte[64]);
        touch(record, MotionEvent.ACTION_UP);

        // The newest stored message for group 45, type 12.
        MessageHistory saved = ImserviceHelp.getInstance().getMessageByLimitCount(45, 1).get(0);
        assertEquals(12, saved.getContent_type());
        JSONObject sent = bob.nextChat();
        assertEquals(12, sent.getInt("content_type"));
        JSONObject voice = new JSONObject(sent.getString("content"));
        // The length is the whole seconds held, matching the timer, and the url is the local file
        // path.
        assertEquals("3", voice.getString("length"));
        assertEquals(file.getAbsolutePath(), voice.getString("url"));
        bob.socket.close();
    }

    @Test
    public void tooShortRecordingToastsAndSendsNothing() {
        ChatTestSupport.storeGroupWithHistory(46);
        AnXunIMChatActivity chat = ChatTestSupport.openChat(46).get();
        View record = chat.findViewById(R.id.iv_record_audio);
        touch(record, MotionEvent.ACTION_DOWN);
        // A 500 ms hold is short enough to be rejected with "语音时长过短" and nothing stored.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        touch(record, MotionEvent.ACTION_UP);
        assertEquals("语音时长过短", ShadowToast.getTextOfLatestToast());
        assertTrue(ImserviceHelp.getInstance().getMessageByLimitCount(46, 1).isEmpty());
    }
}
