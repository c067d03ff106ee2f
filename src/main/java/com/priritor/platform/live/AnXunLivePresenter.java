/*
 * Runs a group video room screen. startLive looks up the views, asks for a signature, loads the
 * member list and attaches a TRTC listener. When the signature arrives, initLiveRoomParams enters
 * the room and schedules CheckTask, which asks for a new signature every 2 s until onEnterRoom
 * sets enterRoomSuccess. Listener callbacks then add and remove remote render views in
 * TRTCVideoViewLayout, while clicks and the list open and close methods swap one remote view with
 * the hold view in the default root. HTTP replies come back through onHttpResponse and fill the
 * toolbar states and the nickname map the layout shares, and startLive must run first because the
 * other methods use the views it looks up.
 */
package com.priritor.platform.live;

import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.guimiqunti.R;
import com.priritor.platform.module.AnXunGroupMemberInfo;
import com.priritor.platform.module.AnXunLiveAuthInfo;
import com.priritor.platform.net.AnxunGroupMemberListRequest;
import com.priritor.platform.net.AnxunLiveAuthListRequest;
import com.priritor.platform.net.AnxunLiveAuthRequest;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;
import com.zensarix.sdk.im.db.module.Group;
import com.zensarix.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.im.services.ImserviceHelp;
import com.veldania.priritor.live.net.BaseRequst;
import com.veldania.priritor.live.net.IRequst;
import com.veldania.priritor.live.net.req.LiveGetSignRequest;
import com.veldania.priritor.live.net.resp.LiveGetSignResp;
import com.veldania.priritor.live.presenters.OKhttpHelper;
import com.veldania.priritor.net.volley.CMainHttp;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;
import com.veldania.priritor.ui.PririTorToast;
import com.veldania.priritor.utils.DeviceUtil;
import com.veldania.priritor.utils.ImJump2PriritorUtil;
import com.veldania.priritor.utils.SYUserManager;
import com.veldania.priritor.utils.ToastUtil;
import com.veldania.priritor.utils.ToastUtilInTest;
import com.veldania.priritor.view.AutoScrollTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Handles clicks on its own views, item clicks from the video grid, replies to its HTTP requests
 * and traffic text from the location presenter.
 */
public class AnXunLivePresenter implements View.OnClickListener, TRTCVideoViewLayout.OnItemVideoViewClickListener, IVolleyResponse, AnXunLocationPresenter.OnTrafficInfoListener {
    public static final String TAG = AnXunLivePresenter.class.getSimpleName();
    public static String ACTION_ANXUN_CHANGE_TO_LOCAL = "anxun.changetolocal";

    private View mLiveView;
    private Context mContext;
    private AnXunLiveView mAnXunLiveView;

    private OnLiveButtonClickListener mOnLiveButtonClickListener;

    /**
     * Created with the constructor's thread looper, so the presenter must be built on a thread
     * that has a Looper; CheckTask runs on that thread.
     */
    public Handler mHandler = new Handler();
    private View mSwapCamera;
    private RelativeLayout rl_root_live_list_view;
    private ImageView mBtnStartLive;
    /**
     * Target for the local camera preview, tagged with the user's own id.
     */
    private TXCloudVideoView video_view_default;
    private AutoScrollTextView tv_traffic_info;
    private RelativeLayout rl_video_default_root;

    private RelativeLayout rl_video_default_big_layout;
    /**
     * Whichever view currently sits in the default root slot. It starts as the placeholder tagged
     * VIDEO_HOLD_VIEW_USER_ID and changeViewByIndex reassigns it after each swap.
     */
    private TXCloudVideoView fl_video_hold_view;

    /**
     * Mirrors the isShow argument of the last swapLiveList call.
     */
    private boolean isShowLiveList;
    private ImageView button_close;
    private View none_data;

    /**
     * Local IM database access used by getGroupMembers to read the group owner and members.
     */
    ImserviceHelp service = ImserviceHelp.getInstance();


    public interface OnLiveButtonClickListener {
        void onCloseClick();

        void onChangeToSmallClick();
    }

    public void setAnXunLiveView(AnXunLiveView anxunLiveView) {
        this.mAnXunLiveView = anxunLiveView;
    }

    private TRTCVideoViewLayout mVideoViewLayout;

    /**
     * Message group id given to startLive. It is cast to int for TRTCParams and sent as a string
     * in the HTTP requests.
     */
    private long mRoomId;
    //app_id
    private int mSdkAppId = TRTCGetUserIDAndUserSig.getSdkAppIdFromConfig();

    public AnXunLivePresenter(Context context, View liveView, OnLiveButtonClickListener onLiveButtonClickListener) {
        this.mContext = context;
        this.mLiveView = liveView;
        this.mOnLiveButtonClickListener = onLiveButtonClickListener;
    }

    /**
     * True between startLocalPreview and stopLocalPreview. It picks the start or stop branch of
     * the live button and turns on the zero-bitrate check in onStatistics.
     */
    private boolean startLocalPreview;
    /**
     * Lets onWindowFocusChanged slide the list off screen only on its first call.
     */
    private boolean isFirst = true;


    /**
     * Stays empty until the live button is first pressed, then holds one of the two selector
     * strings; iv_change_camera ignores taps while it equals the start string.
     */
    public String BTN_STATE = "";

    public String getBtnState() {
        return BTN_STATE;
    }

    public boolean isShowLiveList() {
        return isShowLiveList;
    }

    /**
     * Order matters: initView must come before getSign, because getSign calls
     * mVideoViewLayout.setUserId. The TRTC instance created here is created again by enterRoom if
     * onDestroy has cleared it.
     */
    public void startLive(long messageGroupId) {
        this.mRoomId = messageGroupId;

        initView();
        getSign();
        getGroupMemberList();


        Log.d(TAG,"startLive");
        trtcListener = new TRTCCloudListenerImpl(this);
        // 初始化 SDK 实例
        trtcCloud = TRTCCloud.sharedInstance(mContext);
        trtcCloud.setListener(trtcListener);

    }

    /**
     * Every view field and click listener is set here, so any method that touches a view must run
     * after startLive.
     */
    private void initView() {
        rl_video_default_root = mLiveView.findViewById(R.id.rl_video_default_root);

        video_view_default = mLiveView.findViewById(R.id.video_view_default);
        video_view_default.setUserId(mSelfUserId);
        fl_video_hold_view = mLiveView.findViewById(R.id.fl_video_hold_view);
        // Tagged with the placeholder id so that changeViewByIndex and isDefaultToLocal can tell
        // whether the root slot still shows the placeholder.
        fl_video_hold_view.setUserId(VIDEO_HOLD_VIEW_USER_ID);

        rl_video_default_big_layout = mLiveView.findViewById(R.id.rl_video_default_big_layout);

        mLiveView.findViewById(R.id.iv_change_to_small).setOnClickListener(this);
        mSwapCamera = mLiveView.findViewById(R.id.iv_change_camera);
        mSwapCamera.setOnClickListener(this);
        mBtnStartLive = mLiveView.findViewById(R.id.anxun_btn_start_live);
        mBtnStartLive.setOnClickListener(this);
        tv_traffic_info = mLiveView.findViewById(R.id.tv_traffic_info);
        mLiveView.setOnClickListener(this);
        rl_root_live_list_view = mLiveView.findViewById(R.id.rl_root_live_list_view);
        rl_root_live_list_view.setOnClickListener(this);

        mVideoViewLayout = mLiveView.findViewById(R.id.ll_mainview);
        mVideoViewLayout.setOnItemVideoViewClickListener(this);

        button_close = mLiveView.findViewById(R.id.button_close);
        none_data = mLiveView.findViewById(R.id.none_data);
        button_close.setOnClickListener(this);
    }

    private String mSelfUserId;

    /**
     * Also called again by CheckTask on each retry; every call reads the user id again and sends a
     * new sign request.
     */
    private void getSign() {
        mSelfUserId = SYUserManager.getInstance().getUserId();
        LiveGetSignRequest getSignRequest=new LiveGetSignRequest(1006, new IRequst() {
            @Override
            public void onHttpResponse(BaseRequst request) {
                try{
                    LiveGetSignResp getSignResp=(LiveGetSignResp)request.getBaseResponse();
                    String sign = getSignResp.getSignId();
                    // The sign response goes straight into room entry. A failed or malformed
                    // response is logged and CheckTask asks for the sign again.
                    initLiveRoomParams(sign);
                }catch (Exception ex){
                    ex.printStackTrace();
                    // Any parsing failure is retried after 2 s.
                    mHandler.postDelayed(new CheckTask(),2000);
                }
            }

            @Override
            public void onHttpError(BaseRequst request) {
                // An HTTP failure is retried the same way after 2 s.
                mHandler.postDelayed(new CheckTask(),2000);
            }
        });

        getSignRequest.setParams(mSelfUserId,1);
        OKhttpHelper.getInstance().doRequest(mContext,getSignRequest);


        // Runs right after the request is sent, not in the callback.
        mVideoViewLayout.setUserId(mSelfUserId);
    }

    /**
     * The room id is cast to int here; both trailing strings are passed empty.
     */
    private void initLiveRoomParams(String sig) {
        trtcParams = new TRTCCloudDef.TRTCParams(mSdkAppId, mSelfUserId, sig, (int) mRoomId, "", "");
        enterRoom();
        // If onEnterRoom has not reported success within 2 s, CheckTask fetches a new sign, which
        // leads back here, so the loop repeats until entry succeeds.
        mHandler.postDelayed(new CheckTask(),2000);
    }

    private boolean enterRoomSuccess;
    /**
     * A null trtcCloud, as left by onDestroy, is replaced by the shared instance with the listener
     * attached again.
     */
    private void enterRoom() {
        if (trtcCloud==null){
            trtcCloud = TRTCCloud.sharedInstance(mContext);
            trtcCloud.setListener(trtcListener);
        }
        // 设置视频编码参数，这些编码参数来自于 TRTCSettingParams 的设置
        setTRTCCloudParam();
        // Tags the preview view again now that getSign has filled mSelfUserId.
        video_view_default.setUserId(mSelfUserId);

        trtcCloud.enableCustomVideoCapture(false);
        trtcCloud.setBeautyStyle(0, 5, 5, 5);
        setVideoFillMode(false);
        setVideoRotation(true);
        enableAudioHandFree(true);
        enableGSensor(true);
        enableAudioVolumeEvaluation(true);

        // Cleared so that a new entry starts with no remote users recorded; the listener adds and
        // removes entries afterwards.
        mRoomMembers.clear();

        // 启动 SDK 进房
        trtcCloud.enterRoom(trtcParams, TRTCSettingParams.getAppScene());
        // Custom audio capture is enabled after the enterRoom call.
        trtcCloud.enableCustomAudioCapture(true);
    }

    // 进房超时未成功时重新获取签名
    class CheckTask implements Runnable{

        @Override
        public void run() {
            // Clearing every pending callback on mHandler keeps older CheckTasks from piling up
            // before getSign starts a new round.
            if (!enterRoomSuccess){
                mHandler.removeCallbacksAndMessages(null);
                getSign();
            }
        }
    }

    /**
     * Encoder and QoS values all come from TRTCSettingParams, and portrait or landscape mode
     * follows isVideoVertical. The small remote stream is preferred, which suits many small grid
     * views.
     */
    private void setTRTCCloudParam() {
        // 设置视频编码参数
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = TRTCSettingParams.getResolution();
        encParam.videoFps = TRTCSettingParams.getVideoFps();
        encParam.videoBitrate = TRTCSettingParams.getVideoBitrate();
        encParam.videoResolutionMode = TRTCSettingParams.isVideoVertical() ? TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT : TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
        trtcCloud.setVideoEncoderParam(encParam);
        // 设置网络流控相关参数
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = TRTCSettingParams.getQosMode();
        qosParam.preference = TRTCSettingParams.getQosPreference();
        trtcCloud.setNetworkQosParam(qosParam);

        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
    }

    private TRTCCloudDef.TRTCParams trtcParams;
    private void setVideoFillMode(boolean isFill) {
        trtcCloud.setLocalViewFillMode(isFill ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
    }

    /**
     * True maps to a rotation of 0 and false to a rotation of 90.
     */
    private void setVideoRotation(boolean isRotate) {
        trtcCloud.setLocalViewRotation(isRotate ? TRTCCloudDef.TRTC_VIDEO_ROTATION_0 : TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
    }

    private void enableAudioHandFree(boolean isHandFree) {
        trtcCloud.setAudioRoute(isHandFree ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    private void enableGSensor(boolean isGSensor) {
        trtcCloud.setGSensorMode(isGSensor ? TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT : TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE);
    }

    private void enableAudioVolumeEvaluation(boolean isShow) {
        trtcCloud.enableAudioVolumeEvaluation(0);
    }

    /**
     * Does nothing if initView has not run yet.
     */
    public void setLiveAuthInfo(String vid, int ack) {
        if (mVideoViewLayout != null) {
            mVideoViewLayout.setLiveAuthInfo(vid, ack);
        }
    }

    private TRTCCloud trtcCloud;
    private TRTCCloudListenerImpl trtcListener;

    /**
     * Stores the container size; swapLiveList uses the height as its hide target and
     * startChangeToBigAnimator uses the width. On the first call the list slides off screen and
     * becomes visible after 500 ms, the same length as the animation, so it only appears once it
     * is out of sight.
     */
    public void onWindowFocusChanged(int height,int width) {
        containerHeight = height;
        containerWidth = width;

        if (isFirst){
            swapLiveList(false);
            if (rl_root_live_list_view!=null){
                rl_root_live_list_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_root_live_list_view.setVisibility(View.VISIBLE);
                    }
                },500);
            }
            isFirst = false;
        }
    }

    private int containerHeight;
    private int containerWidth;

    /**
     * Showing animates y from the current position to 0, while hiding always starts from 0 and
     * ends at containerHeight, each over 500 ms with deceleration.
     */
    private void swapLiveList(boolean isShow) {
        isShowLiveList = isShow;
        ObjectAnimator objectAnimator;
        if (isShow){
            objectAnimator = ObjectAnimator.ofFloat(rl_root_live_list_view, "y",
                    rl_root_live_list_view.getY(), 0);
        }else{
            objectAnimator = ObjectAnimator.ofFloat(rl_root_live_list_view, "y", 0,containerHeight);
        }
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     * When trtcCloud has been cleared, the shared instance is used instead; any exception is only
     * logged.
     */
    public void exitRoom() {
        try {
            if (trtcCloud != null) {
                trtcCloud.exitRoom();
            } else if (trtcCloud == null) {
                TRTCCloud.sharedInstance(mContext).exitRoom();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clearing the field makes startLocalPreview and stopLocalPreview return early and makes
     * enterRoom create a new instance; onExitRoom also calls this.
     */
    public void onDestroy() {
        TRTCCloud.destroySharedInstance();
        trtcCloud = null;
    }

    /**
     * Refreshes the permission states, shows the list and slides it up, then applies any swap that
     * onItemClick has queued.
     */
    public void openLiveList() {
        getLiveAuthList();

        rl_root_live_list_view.setVisibility(View.VISIBLE);
        swapLiveList(true);

        Log.e("changeViewByIndex", "openLiveList :" + mNeedMoveToOutIndex);
        changeOutViewToList();
    }


    /**
     * Id 70003 sends the reply to the 70003 case of onHttpResponse and onHttpError.
     */
    public void getLiveAuthList() {
        AnxunLiveAuthListRequest request = new AnxunLiveAuthListRequest(70003, this);
        request.setParams(mRoomId + "");
        CMainHttp.getInstance().doRequest(request);
    }

    // 获取群成员
    public void getGroupMemberList() {
        // Id 70005 sends the reply to the nickname merge in onHttpResponse.
        AnxunGroupMemberListRequest request = new AnxunGroupMemberListRequest(70005, this);
        request.setParams(mRoomId + "");
        CMainHttp.getInstance().doRequest(request);
    }

    public void closeLiveList() {
        swapLiveList(false);

        Log.e("changeViewByIndex", "closeLiveList :" + mNeedMoveToOutIndex);
        changeOutViewToList();
    }

    /**
     * The swap-camera button is shown only when no remote view is queued (-1), since switching
     * cameras is only offered for the local view.
     */
    private void changeOutViewToList() {
        Log.e("changeViewByIndex", "changeOutViewToList :" + mNeedMoveToOutIndex);
        changeViewByIndex(mNeedMoveToOutIndex);
        if (mNeedMoveToOutIndex == -1) {
            mSwapCamera.setVisibility(View.VISIBLE);
        } else {
            mSwapCamera.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps one grid view with the view in the root slot. If the slot already shows a remote user,
     * the placeholder sits in the grid, so its index is used in place of the requested one and the
     * call swaps back. Example: after item 2 is tapped, the view at 2 moves into the root and the
     * placeholder goes to index 2; the next call finds a non-placeholder id in the slot, looks up
     * the placeholder at index 2 and restores both.
     */
    private void changeViewByIndex(int index) {
        Log.e("changeViewByIndex", "changeViewByIndex :" + index);
        if (index == -1) {
            return;
        }
        int targetIndex = index;
        if (!TextUtils.equals(fl_video_hold_view.getUserId(), VIDEO_HOLD_VIEW_USER_ID)) {
            targetIndex = mVideoViewLayout.getCloudVideoViewIndexByUserId(VIDEO_HOLD_VIEW_USER_ID);
        }
        TXCloudVideoView pTXCloudVideoView = mVideoViewLayout.getCloudVideoViewByIndex(targetIndex);

        if (pTXCloudVideoView == null) {
            return;
        }
        // 保留
        ViewGroup.LayoutParams indexparam = pTXCloudVideoView.getLayoutParams();
        // 删除
        mVideoViewLayout.removeView(pTXCloudVideoView);

        ViewGroup.LayoutParams layoutParams = fl_video_hold_view.getLayoutParams();
        // Child position of the slot view, so the incoming view takes the same place in the root's
        // child order.
        int layoutIndex = rl_video_default_root.indexOfChild(fl_video_hold_view);

        // 删除
        rl_video_default_root.removeView(fl_video_hold_view);
        // 添加
        mVideoViewLayout.addView(fl_video_hold_view, indexparam);
        // 保留
        mVideoViewLayout.setVideoViewByIndex(targetIndex, fl_video_hold_view);

        // The remote view takes over the slot's position and size.
        rl_video_default_root.addView(pTXCloudVideoView, layoutIndex, layoutParams);

        // The toolbar is shown on the view that moved into the grid and hidden on the one now in
        // the root slot.
        showToolbarLayout(fl_video_hold_view, true);
        showToolbarLayout(pTXCloudVideoView, false);

        // Keeps the field pointing at whatever occupies the root slot, which the next swap and
        // isDefaultToLocal rely on.
        fl_video_hold_view = pTXCloudVideoView;
    }

    /**
     * bringToFront moves the toolbar to the top of its parent so it draws above the video surface.
     */
    private void showToolbarLayout(View view, boolean isShow) {
        View toolbar = view.findViewById(R.id.layout_toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(isShow ? View.VISIBLE : View.GONE);
            toolbar.bringToFront();
        }
    }


    @Override
    public void onClick(View v) {
        // A click within 1000 ms of the last accepted one is dropped; the timestamp is static, so
        // all instances share it.
        if (isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // Both the small-screen icon and a view with the SDK's rl_root id ask the listener to
            // shrink the screen.
            case R.id.iv_change_to_small:
            case com.zensarix.sdk.R.id.rl_root:
                if (mOnLiveButtonClickListener != null) {
                    mOnLiveButtonClickListener.onChangeToSmallClick();
                }
                break;
            case R.id.button_close:
                if (mOnLiveButtonClickListener != null) {
                    mOnLiveButtonClickListener.onCloseClick();
                }
                break;
            case R.id.anxun_btn_start_live:
                // With a preview running, the button acts as stop: it only does so if the manager
                // reports a live session, then shows the start icon and stops the preview through
                // the manager.
                if (startLocalPreview) {
                    if(!AnXunLiveManager.getAnXunLiveManager().hasLiving()) {
                        return;
                    }
                    mBtnStartLive.setImageResource(R.drawable.anxun_live_start_selector);
                    BTN_STATE = "ANXUN_LIVE_START_SELECTOR";
                    AnXunLiveManager.getAnXunLiveManager().stopLocalPreview();
                }else{
                    try {
                        if(!AnXunLiveManager.getAnXunLiveManager().hasLiving()) {
                            long roomId = ImJump2PriritorUtil.getGroupId();
                            if (roomId != 0) {
                                AnXunLiveManager.getAnXunLiveManager().startLive(roomId);
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    BTN_STATE = "ANXUN_LIVE_STOP_SELECTOR";
                    mBtnStartLive.setImageResource(R.drawable.anxun_live_stop_selector);
                    AnXunLiveManager.getAnXunLiveManager().startLocalPreview();
                }

                break;
            case R.id.iv_change_camera:
                try {
                    // 如果是”停止“按钮状态
                    if ("ANXUN_LIVE_START_SELECTOR".equals(BTN_STATE)){
                        return;
                    }
                    trtcCloud.switchCamera();
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                break;
            default:
                break;
        }

    }

    /**
     * Runs the swap while the queued index is still set; because the root slot holds a remote
     * view, this puts the placeholder back. The index is reset afterwards; if it was already -1,
     * nothing moves.
     */
    public void changeDefaultToLocal() {
        Log.e("changeViewByIndex", "changeDefaultToLocal :" + mNeedMoveToOutIndex);
        changeOutViewToList();

        mNeedMoveToOutIndex = -1;
        mSwapCamera.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * True when the root slot shows the placeholder. Before initView it falls back to whether no
     * index is queued.
     */
    public boolean isDefaultToLocal() {
        if (fl_video_hold_view != null) {
            return TextUtils.equals(fl_video_hold_view.getUserId(), VIDEO_HOLD_VIEW_USER_ID);
        } else {
            return mNeedMoveToOutIndex == -1;
        }
    }

    /**
     * Only records the chosen grid index. The swap itself runs later through changeOutViewToList,
     * from openLiveList, closeLiveList or changeDefaultToLocal.
     */
    @Override
    public void onItemClick(int index) {
        mNeedMoveToOutIndex = index;
        AnXunLiveManager anXunLiveManager = AnXunLiveManager.getAnXunLiveManager();
        if (anXunLiveManager!=null){
            anXunLiveManager.closeLiveList();
        }
        if (mAnXunLiveView!=null){
            mAnXunLiveView.showChangeToLocalButton(true);
        }
    }

    private String mRoomMasterId;

    /**
     * When the owner id is unknown, the local database is read first. That read can be throttled
     * or find no group, so the request may still carry an empty or null owner id. Id 70002 has no
     * case in onHttpResponse, so its reply is not handled here.
     */
    @Override
    public void onItemPermissionClick(String vid) {
        if (TextUtils.isEmpty(mRoomMasterId)){
            getGroupMembers();
        }
        AnxunLiveAuthRequest request = new AnxunLiveAuthRequest(70002, this);
        request.setParams(mRoomId + "", mRoomMasterId, vid);
        CMainHttp.getInstance().doRequest(request);
    }

    @Override
    public void hasUser(boolean hasUser) {
        if (hasUser){
            none_data.setVisibility(View.GONE);
        }else{
            none_data.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Skipped within 2 s of the last accepted call. The owner id and nicknames come from the local
     * IM database, and the layout is updated only when the group exists.
     */
    public void getGroupMembers(){
        //2秒内不能请求两次
        if(isFastDoubleGet()) return;

        Group groupInfo = service.db_findGroup(mRoomId);
        if(groupInfo !=null){
            mRoomMasterId = groupInfo.getOwner_id()+"";
            for (GroupMembers member:service.db_findMemberListByGroupid(mRoomId)) {
                mGroupMemberInfoMap.put(member.getMember_id()+"",member.getNick_name());
            }
            mVideoViewLayout.setGroupMembers(mGroupMemberInfoMap);
        }
    }
    // 记录 群成员uid和昵称
    private HashMap<String, String> mGroupMemberInfoMap = new HashMap<String, String>();
    /**
     * Static, so both throttles apply across all presenter instances.
     */
    private static double lastClickTime = 0,lastGetTime = 0;
    /**
     * -1 means no grid view is chosen; otherwise it holds the index from onItemClick.
     */
    private int mNeedMoveToOutIndex = -1;

    /**
     * Example: a click accepted at t=5000 ms, a click at 5600 is rejected and the stored time
     * stays 5000, and a click at 6100 is accepted. Rejected clicks do not restart the window.
     */
    public static boolean isFastDoubleClick() {
        double time = System.currentTimeMillis();
        double timeD = time - lastClickTime;
        if ( timeD < 1000 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    /**
     * Same rule with a 2000 ms window, stored separately in lastGetTime.
     */
    public static boolean isFastDoubleGet() {
        double time = System.currentTimeMillis();
        double timeD = time - lastGetTime;
        if ( timeD < 2000 ) {
            return true;
        }
        lastGetTime = time;
        return false;
    }


    /**
     * Marks the placeholder view so that it can be found wherever it currently sits.
     */
    private static final String VIDEO_HOLD_VIEW_USER_ID = "video_hold_view_user_id";

    /**
     * User ids whose video is currently available; the listener adds and removes them, and
     * enterRoom clears the set.
     */
    private HashSet<String> mRoomMembers = new HashSet<String>();

    @Override
    public void onHttpStart(IRequest iRequest) {

    }

    /**
     * For 70003, the list becomes a vid-to-ack map, where a repeated vid keeps its last ack, and
     * the layout redraws the toolbars. For 70005, nicknames are merged into the shared map and
     * passed to the layout.
     */
    @Override
    public void onHttpResponse(IRequest iRequest) {
        int mId = iRequest.getmId();
        switch (mId) {
            case 70003:
                ArrayList<AnXunLiveAuthInfo> infos = (ArrayList<AnXunLiveAuthInfo>) iRequest.getResponse();
                HashMap<String, Integer> map = new HashMap<>();
                for (AnXunLiveAuthInfo info: infos) {
                    map.put(info.getVid(), info.getAck());
                }
                mVideoViewLayout.changeToolbarLayout(map);
                break;
            case 70005:
                ArrayList<AnXunGroupMemberInfo> groupInfos = (ArrayList<AnXunGroupMemberInfo>) iRequest.getResponse();
                for (AnXunGroupMemberInfo info:groupInfos) {
                    mGroupMemberInfoMap.put(info.getUserId()+"",info.getNickName());
                }
                mVideoViewLayout.setGroupMembers(mGroupMemberInfoMap);
                break;
        }
    }

    @Override
    public void onHttpError(IRequest iRequest) {
        int mId = iRequest.getmId();
        switch (mId) {
            case 70003:
                // An empty map resets the toolbar states when the permission list cannot be
                // loaded.
                HashMap<String, Integer> errorMap = new HashMap<>();
                mVideoViewLayout.changeToolbarLayout(errorMap);

                // The toast is shown only when the context is a Service, and it is posted to the
                // main looper so it runs on the main thread.
                if (mContext instanceof Service) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PririTorToast.showShort(mContext, "网络信号弱，请稍后重试");
                        }
                    });
                }
                break;
        }
    }

    /**
     * The flag is cleared first so that onStatistics stops counting even when trtcCloud is null.
     * Stopping here leaves the whole room, and onExitRoom then destroys the instance.
     */
    public void stopLocalPreview() {
        startLocalPreview = false;
        if (trtcCloud == null) {
            return;
        }
        // 退出房间
        try {
            trtcCloud.exitRoom();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * The flag is set only when an instance exists, so onStatistics never counts without one.
     */
    public void startLocalPreview() {
        if (trtcCloud == null) {
            return;
        }
        startLocalPreview = true;
        // 启动本地摄像头预览，指定本地预览的画面渲染控件
        trtcCloud.startLocalPreview(true, video_view_default);
    }

    public void startChangeToBig() {
        startChangeToBigAnimator();
        rl_video_default_big_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the size directly: the full container width from onWindowFocusChanged and a height of
     * 225 dp.
     */
    private void startChangeToBigAnimator() {
        int finalWidth = containerWidth;
        int finalHeight = DeviceUtil.dip2px(mContext, 225.0F);
        rl_video_default_root.getLayoutParams().width = finalWidth;
        rl_video_default_root.getLayoutParams().height = finalHeight;
        rl_video_default_root.requestLayout();
    }

    public void startChangeToDefault() {
        startChangeToDefaultAnimator();
        rl_video_default_big_layout.setVisibility(View.GONE);
    }

    /**
     * Shrinks the slot to a 150 dp square.
     */
    private void startChangeToDefaultAnimator() {
        int finalWidth = DeviceUtil.dip2px(mContext, 150.0F);
        int finalHeight = finalWidth;
        rl_video_default_root.getLayoutParams().width = finalWidth;
        rl_video_default_root.getLayoutParams().height = finalHeight;
        rl_video_default_root.requestLayout();
    }

    /**
     * Inner class: some callbacks reach the presenter through the weak reference, others use outer
     * fields directly.
     */
    class TRTCCloudListenerImpl extends TRTCCloudListener {
        private WeakReference<AnXunLivePresenter> mAnXunLivePresenterWeakReference;

        public TRTCCloudListenerImpl(AnXunLivePresenter presenter) {
            super();
            this.mAnXunLivePresenterWeakReference = new WeakReference<AnXunLivePresenter>(presenter);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            AnXunLivePresenter presenter = mAnXunLivePresenterWeakReference.get();
            if (presenter == null) return;
            // Only error code -3301 makes the presenter leave the room; all other errors are only
            // logged.
            if (errCode == -3301) {
                presenter.exitRoom();
            }
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onWarning");
        }

        @Override
        public void onEnterRoom(long result) {
            // A negative result is a failed entry; CheckTask then asks for a new sign.
            if (result < 0) return;
            // Stops the CheckTask retries.
            enterRoomSuccess = true;
            AnXunLivePresenter presenter = mAnXunLivePresenterWeakReference.get();
            if (presenter != null) {
                presenter.mVideoViewLayout.onRoomEnter();
            }
            // After the preview starts, all remote audio is muted and local audio stops, so this
            // side sends and plays video only.
            startLocalPreview();
            getGroupMembers();
            if (trtcCloud!=null){
                trtcCloud.muteAllRemoteAudio(true);
                trtcCloud.stopLocalAudio();
            }

            ToastUtilInTest.show(mContext,"进入房间成功，开始本地渲染");
        }

        @Override
        public void onExitRoom(int reason) {
            // Destroys the shared instance and clears trtcCloud, so the next enterRoom creates a
            // new one.
            AnXunLivePresenter.this.onDestroy();
        }
    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {

    }

    @Override
        public void onUserEnter(String userId) {
            // 获取群成员
            getGroupMembers();

            AnXunLivePresenter presenter = mAnXunLivePresenterWeakReference.get();
            if (presenter != null) {
                TXCloudVideoView pTXCloudVideoView = presenter.mVideoViewLayout.onMemberEnter(userId);
                if (pTXCloudVideoView == null) return;
                pTXCloudVideoView.setVisibility(android.view.View.VISIBLE);
            }
        }

        @Override
        public void onUserExit(String userId, int reason) {
            AnXunLivePresenter presenter = mAnXunLivePresenterWeakReference.get();
            if (presenter != null) {
                try {
                    presenter.trtcCloud.stopRemoteView(userId);
                    if (fl_video_hold_view instanceof TXCloudVideoView) {
                        TXCloudVideoView pTXCloudVideoView = fl_video_hold_view;
                        if (TextUtils.equals(pTXCloudVideoView.getUserId(), userId)) {
                            Log.e("changeViewByIndex", "onUserExit :" + mNeedMoveToOutIndex);
                            ToastUtil.show(mContext, "您观看的用户已经退出了直播，已为您切换回观看自己。");
                            if (mAnXunLiveView!=null){
                                mAnXunLiveView.showChangeToLocalButton(false);
                            }
                            changeDefaultToLocal();
                        }
                    }
                    presenter.mVideoViewLayout.onMemberLeave(userId);
                    presenter.mRoomMembers.remove(userId);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onUserVideoAvailable(final String userId, boolean available) {
            AnXunLivePresenter presenter = mAnXunLivePresenterWeakReference.get();
            if (presenter != null) {
                if (available) {
                    // 渲染该 userId 的视频流
                    final TXCloudVideoView renderView = presenter.mVideoViewLayout.onMemberEnter(userId);
                    if (renderView != null) {
                        presenter.trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                        presenter.trtcCloud.startRemoteView(userId, renderView);
                        // The id is tagged on the UI thread through mLiveView.post, which
                        // changeViewByIndex and onUserExit later compare against.
                        mLiveView.post(new Runnable() {
                            @Override
                            public void run() {
                                renderView.setUserId(userId);
                            }
                        });
                    }
                    presenter.mRoomMembers.add(userId);
                    getLiveAuthList();

                } else {
                    presenter.trtcCloud.stopRemoteView(userId);
                    presenter.mRoomMembers.remove(userId);
                }
            }
        }

        /**
         * Counts consecutive statistics samples with a local video bitrate of zero; any non-zero
         * sample resets it.
         */
        private int errorLocalVideoBitrate= 0;

        /**
         * Only checked while the preview runs. Example: ten zero-bitrate samples in a row are
         * tolerated, and the eleventh asks the manager to stop the live session.
         */
        @Override
        public void onStatistics(TRTCStatistics statistics) {
            // sendBytes 表示发送的字节数
            super.onStatistics(statistics);
            if (startLocalPreview){
                long videoBytes = statistics.sendBytes;
                Log.d(TAG, "onStatistics:sendBytes " + videoBytes);
                for (TRTCStatistics.TRTCLocalStatistics localStatistics:statistics.localArray) {
                    Log.d(TAG, "onStatistics:statistics " + localStatistics.videoBitrate);
                    if (localStatistics.videoBitrate == 0) {
                        errorLocalVideoBitrate++;
                        if (errorLocalVideoBitrate > 10) {
                            AnXunLiveManager.getAnXunLiveManager().stopLive();
                        }
                    } else {
                        errorLocalVideoBitrate = 0;
                    }
                }
            }
        }
    }

    @Override
    public void changeTrafficInfo(String s) {
        if (tv_traffic_info!=null){
            tv_traffic_info.setText(s);
        }
    }
}
