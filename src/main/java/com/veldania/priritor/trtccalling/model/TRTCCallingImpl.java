/*
 * One shared instance keeps a delegate list and a single signalling listener. login registers that
 * listener and reports success at once. From then on, every new invitation whose data yields an
 * integer call_type is passed to each delegate. Any other invitation is dropped with no event.
 */
package com.veldania.priritor.trtccalling.model;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSignalingListener;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TRTCCalling over IM signalling: an invitation whose data is {"call_type":1|2} is handed to the
 * delegates as onInvited. Login needs no TRTC room yet: it only starts listening on the IM
 * signalling of the user logged in to IM.
 */
public class TRTCCallingImpl implements TRTCCalling {
    private static TRTCCallingImpl sInstance;
    /**
     * CopyOnWriteArrayList lets delegates be added or removed during a dispatch, because iteration
     * runs over a snapshot.
     */
    private final List<TRTCCallingDelegate> mDelegates = new CopyOnWriteArrayList<>();

    private final V2TIMSignalingListener mSignalingListener = new V2TIMSignalingListener() {
        @Override
        public void onReceiveNewInvitation(String inviteID, String inviter, String groupID,
                                           List<String> inviteeList, String data) {
            int callType;
            try {
                // If the data is not JSON or lacks an integer call_type, this throws and the
                // invitation is dropped.
                callType = new JSONObject(data).getInt("call_type");
            } catch (Exception e) {
                return;
            }
            for (TRTCCallingDelegate delegate : mDelegates) {
                // A non-empty group id marks the invitation as coming from a group.
                delegate.onInvited(inviter, inviteeList, !TextUtils.isEmpty(groupID), callType);
            }
        }
    };

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls get the same
     * object.
     */
    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCallingImpl();
        }
        return sInstance;
    }

    @Override
    public void addDelegate(TRTCCallingDelegate delegate) {
        // Null and duplicate delegates are ignored, so each registered delegate gets each event
        // exactly once.
        if (delegate != null && !mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    @Override
    public void removeDelegate(TRTCCallingDelegate delegate) {
        mDelegates.remove(delegate);
    }

    @Override
    public void login(int sdkAppId, String userId, String userSig, ActionCallBack callback) {
        V2TIMManager.getSignalingManager().addSignalingListener(mSignalingListener);
        // Success is reported right after registering, without waiting for anything; a null
        // callback is allowed.
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
