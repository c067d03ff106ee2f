/*
 * Android service that first logs into IM when it is created and, once that login succeeds, logs
 * the shared TRTC calling instance in and listens for incoming call invitations. onCreate runs
 * LiveInit.doIMMLogin with the callback field, whose onSuccess calls initTRTCCallingData to
 * register the delegate and log in with the current user's id and signature. An invitation reaches
 * onInvited, which resolves the sender and each participant through the local contact database and
 * opens the matching call screen. The static helpers restart the service or place outgoing video
 * and audio calls.
 */
package com.veldania.priritor.trtc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zensarix.sdk.im.db.module.Contact;
import com.veldania.priritor.im.services.ImserviceHelp;
import com.veldania.priritor.live.LiveInit;
import com.veldania.priritor.live.model.MySelfInfo;
import com.veldania.priritor.live.presenters.LoginHelper;
import com.veldania.priritor.live.utils.Constants;
import com.veldania.priritor.trtccalling.model.CallUserInfo;
import com.veldania.priritor.trtccalling.model.TRTCCalling;
import com.veldania.priritor.trtccalling.model.TRTCCallingDelegate;
import com.veldania.priritor.trtccalling.model.TRTCCallingImpl;
import com.veldania.priritor.trtccalling.ui.audiocall.TRTCAudioCallActivity;
import com.veldania.priritor.trtccalling.ui.videocall.TRTCVideoCallActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CallService extends Service {
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Stays null until IM login succeeds, which is why onDestroy checks it before removing the
     * delegate.
     */
    private TRTCCalling mTRTCCalling;


    /**
     * Only onInvited and onError do anything; every other event callback is left empty and is
     * ignored by this service.
     */
    private TRTCCallingDelegate mTRTCCallingDelegate = new TRTCCallingDelegate() {
        @Override
        public void onError(int errCode, String errMsg) {
            Log.i("LoginHelper","TRTCCallingDelegate onError  = " + "onError");
        }

        @Override
        public void onInvited(String sender, List<String> participantIds, boolean isFromGroup, int callType) {
            Log.i("LoginHelper","TRTCCallingDelegate onInvited  = " + "onInvited");

            // The sender and each participant are mapped to display info from the local contact
            // table; an id missing from it still yields an entry with an empty name and avatar.
            CallUserInfo senderInfo = getSYIMUserInfo(sender);

            final ArrayList<CallUserInfo> tempList = new ArrayList<>();
            for (String participantId : participantIds) {
                CallUserInfo callUserInfo = getSYIMUserInfo(participantId);
                tempList.add(callUserInfo);
            }


            // 2: video call, 1: audio call
            if (callType == 2) {

                // The screen is started from the service's own context with the signed-in user as
                // self; callType 2 opens video, 1 opens audio, and any other value opens nothing.
                CallUserInfo self = getSelfCallUserInfo();
                TRTCVideoCallActivity.startBeingCall(CallService.this, self, senderInfo, tempList);

            } else if (callType == 1) {
                CallUserInfo self = getSelfCallUserInfo();
                TRTCAudioCallActivity.startBeingCall(CallService.this, self, senderInfo, tempList);
            }
        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {

        }

        @Override
        public void onUserEnter(String userId) {

        }

        @Override
        public void onUserLeave(String userId) {

        }

        @Override
        public void onReject(String userId) {

        }

        @Override
        public void onNoResp(String userId) {

        }

        @Override
        public void onLineBusy(String userId) {

        }

        @Override
        public void onCallingCancel() {

        }

        @Override
        public void onCallingTimeout() {

        }

        @Override
        public void onCallEnd() {

        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {

        }

        @Override
        public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {

        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {

        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("LoginHelper","onCreate  = " + "doIMMLogin");
        // The callback field is already set here even though it is declared below, because field
        // initialisers run when the service object is constructed, before onCreate.
        LiveInit.doIMMLogin(this, callback);
    }

    /**
     * Calling setup waits for this success; an IM login error is only logged, which leaves
     * mTRTCCalling null and no invitations are received.
     */
    public LoginHelper.LoginCallBack callback = new LoginHelper.LoginCallBack() {
        @Override
        public void onSuccess(Object data) {

            initTRTCCallingData();
            Log.i("LoginHelper","LoginCallBack  = " + "onSuccess");
        }

        @Override
        public void onError(String module, int errCode, String errMsg) {
            Log.i("LoginHelper","onError  module = " + module + " errCode = " + errCode + " errMsg = " + errMsg);
        }
    };

    private void initTRTCCallingData() {
        mTRTCCalling = TRTCCallingImpl.sharedInstance(this);
        // The delegate is registered before login, so it is already in place by the time the
        // calling login completes.
        mTRTCCalling.addDelegate(mTRTCCallingDelegate);

        int sdkAppId = Constants.GET_SDK_IM_APPID(this);
        String userID = MySelfInfo.getInstance().getId();
        String userSig = MySelfInfo.getInstance().getSignId();
        // Uses the IM app id and the same user id and signature as the IM session; no result
        // callback is passed, so a calling login failure is not reported here.
        mTRTCCalling.login(sdkAppId, userID, userSig, null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTRTCCalling != null) {
            mTRTCCalling.removeDelegate(mTRTCCallingDelegate);
        }
    }



    /**
     * 开启服务
     */
    public static void start(Context context) {

        Log.i("LoginHelper","start  = " + "start");
        // A running instance is stopped first so that a fresh instance runs onCreate again,
        // repeating the IM and calling login for the user now stored in MySelfInfo.
        if (ServiceUtils.isServiceRunning(CallService.class)) {
            Log.i("LoginHelper","stop  = " + "stop");
            CallService.stop(context);
        }

        Log.i("LoginHelper","startService  = " + "startService");
        Intent intent = new Intent(context, CallService.class);
        context.startService(intent);
    }

    /**
     * 停止服务
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, CallService.class);
        context.stopService(intent);
    }


    public static void videoCall(Context context, ArrayList<CallUserInfo> callUsers, String callId) {

        CallUserInfo self = getSelfCallUserInfo();


        // callUsers must hold at least one entry: the toast names the first one, and an empty list
        // throws IndexOutOfBoundsException before the call screen opens.
        ToastUtils.showShort("视频呼叫:" + callUsers.get(0).userName);
        TRTCVideoCallActivity.startCallSomeone(context, self, callUsers, callId);
    }

    private static CallUserInfo getSelfCallUserInfo() {


        // Built fresh from MySelfInfo on every call, so it reflects whichever user is signed in at
        // that moment.
        CallUserInfo self = new CallUserInfo();

        MySelfInfo selfInfo = MySelfInfo.getInstance();
        self.userId = selfInfo.getId();
        self.userAvatar = selfInfo.getAvatar();
        self.userName = selfInfo.getNickname();
        return self;
    }

    public static void audioCall(Context context, ArrayList<CallUserInfo> callUsers, String callId) {

        CallUserInfo self = getSelfCallUserInfo();
        // Same precondition as videoCall: the first entry's name is shown, so the list cannot be
        // empty.
        ToastUtils.showShort("语音呼叫:" + callUsers.get(0).userName);
        TRTCAudioCallActivity.startCallSomeone(context, self, callUsers, callId);
    }

    private CallUserInfo getSYIMUserInfo(String sender) {
        // The sender id must be a decimal number string; a non-numeric id throws
        // NumberFormatException, which ends onInvited before any screen is opened.
        long userId = Long.parseLong(sender);
        String displayName = "";
        String avatarUrl = "";

        Contact contact = ImserviceHelp.getInstance().db_getContactById(userId);

        if (contact != null) {
            if (contact != null) {
                // A non-empty comment name wins over the nickname; for example, comment name ""
                // with nickname "x" displays "x".
                displayName = TextUtils.isEmpty(contact.getComment_name()) ? contact.getNick_name() : contact.getComment_name();
                avatarUrl = contact.getAvatar();
            }
        }
        // The original id string is kept as userId, so the call screens see the same id the
        // calling library reported.
        return new CallUserInfo(sender, displayName, avatarUrl);

    }


}
