/*
 * Both starters build the same Intent through the base helper and differ only in the sponsor and
 * call id they pass.
 */
package com.veldania.priritor.trtccalling.ui.audiocall;

import android.content.Context;

import com.veldania.priritor.trtccalling.model.CallUserInfo;
import com.veldania.priritor.trtccalling.ui.BaseCallActivity;

import java.util.ArrayList;

/** The audio call screen. */
public class TRTCAudioCallActivity extends BaseCallActivity {

    /**
     * For an incoming call the sponsor is set and the call id is null, so the base screen shows
     * the invitation text.
     */
    public static void startBeingCall(Context context, CallUserInfo self, CallUserInfo sponsor,
                                      ArrayList<CallUserInfo> others) {
        context.startActivity(intent(context, TRTCAudioCallActivity.class, self, sponsor, others, null));
    }

    /**
     * For an outgoing call there is no sponsor, only the callees and a call id, so the base screen
     * shows the calling text.
     */
    public static void startCallSomeone(Context context, CallUserInfo self, ArrayList<CallUserInfo> callees,
                                        String callId) {
        context.startActivity(intent(context, TRTCAudioCallActivity.class, self, null, callees, callId));
    }

    /**
     * Returns the audio type name, which the base screen inserts into its text.
     */
    @Override
    protected String callTypeName() {
        return "语音";
    }
}
