/*
 * Declares the events a call listener receives: invitations, participants entering or leaving,
 * refusals, busy lines, cancellation, timeouts, call end, and per-user volume and media
 * availability.
 */
package com.veldania.priritor.trtccalling.model;

import java.util.List;
import java.util.Map;

/** Calling events. callType: 1 audio, 2 video. */
public interface TRTCCallingDelegate {
    void onError(int errCode, String errMsg);

    /**
     * isFromGroup tells whether the invitation arrived within a group; callType uses the codes
     * given above.
     */
    void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType);

    void onGroupCallInviteeListUpdate(List<String> userIdList);

    void onUserEnter(String userId);

    void onUserLeave(String userId);

    void onReject(String userId);

    void onNoResp(String userId);

    void onLineBusy(String userId);

    void onCallingCancel();

    void onCallingTimeout();

    void onCallEnd();

    /**
     * The map holds each user id's current voice volume.
     */
    void onUserVoiceVolume(Map<String, Integer> volumeMap);

    void onUserVideoAvailable(String userId, boolean isVideoAvailable);

    void onUserAudioAvailable(String userId, boolean isAudioAvailable);
}
