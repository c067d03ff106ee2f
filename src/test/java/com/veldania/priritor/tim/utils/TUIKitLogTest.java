/*
 * Checks that TUIKitLog writes through android.util.Log, which Robolectric's ShadowLog captures,
 * under the given tag prefixed with "TUIKit-" and at the matching level, with a throwable's
 * message appended to the text.
 */
package com.veldania.priritor.tim.utils;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TUIKitLogTest {

    @Test
    public void logsUnderThePrefixedTagAndAppendsTheThrowableMessage() {
        TUIKitLog.i("Chat", "opened");
        TUIKitLog.w("Chat", "send failed: ", new RuntimeException("timeout"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TUIKit-Chat");
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("opened", logs.get(0).msg);
        assertEquals(Log.WARN, logs.get(1).type);
        // The warning's text is the message followed by the exception's message: "send failed: "
        // plus "timeout".
        assertEquals("send failed: timeout", logs.get(1).msg);
    }
}
