// Stand-in for the Tencent IM SDK (not served): signalling. There is no IM cloud here, so an
// invitation reaches the listeners when a run or test hands it to receiveInvitation, as the
// cloud would deliver it to the logged-in user.
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMSignalingManager {
    private final List<V2TIMSignalingListener> listeners = new CopyOnWriteArrayList<>();

    public void addSignalingListener(V2TIMSignalingListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Delivers an invitation to the listeners; ignored unless the invitee list names the logged-in user. */
    public void receiveInvitation(String inviteID, String inviter, String groupID,
                                  List<String> inviteeList, String data) {
        String self = V2TIMManager.getInstance().getLoginUser();
        if (self == null || inviteeList == null || !inviteeList.contains(self)) {
            return;
        }
        for (V2TIMSignalingListener listener : listeners) {
            listener.onReceiveNewInvitation(inviteID, inviter, groupID, inviteeList, data);
        }
    }
}
