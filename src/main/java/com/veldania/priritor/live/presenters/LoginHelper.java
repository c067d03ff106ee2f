/*
 * Logs the current user into the messaging service and then starts the audio/video context,
 * fetching a new signature from the server first when none is cached. doLogin reads the cached
 * signature from MySelfInfo; if it is empty it calls getSign, whose response callback stores the
 * new signature and calls doLogin again, which then reaches imLogin. A successful imLogin pushes
 * the nickname and avatar through ProfileInfoHelper and calls startAVSDK, which notifies whichever
 * view was given to the constructor. The forceSignCount field is shared by the login error path
 * and both signature requests, and limits how often a forced refetch is made.
 */
package com.veldania.priritor.live.presenters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.veldania.priritor.live.LiveInit;
import com.veldania.priritor.live.avcontrollers.QavsdkControl;
import com.veldania.priritor.live.model.MySelfInfo;
import com.veldania.priritor.live.net.BaseRequst;
import com.veldania.priritor.live.net.IRequst;
import com.veldania.priritor.live.net.req.LiveGetSignRequest;
import com.veldania.priritor.live.net.resp.LiveGetSignResp;
import com.veldania.priritor.live.presenters.viewinface.LoginView;
import com.veldania.priritor.live.presenters.viewinface.LogoutView;
import com.veldania.priritor.live.presenters.viewinface.PublishView;
import com.veldania.priritor.live.utils.Constants;
import com.veldania.priritor.live.utils.SXBToast;
import com.veldania.priritor.live.utils.SxbLog;
import com.veldania.priritor.tim.TUIKit;
import com.veldania.priritor.tim.base.IUIKitCallBack;

/**
 * Each constructor sets at most one of the three view fields; the others stay null and are skipped
 * by the null checks in startAVSDK, stopAVSDK and the signature error callback.
 */
public class LoginHelper extends Presenter {

    private static final String TAG = LoginHelper.class.getSimpleName();
    private Context mContext;
    private LoginView mLoginView;
    private LogoutView mLogoutView;
    private PublishView mPublishView;
 
    private ProfileInfoHelper mProfileInfoHelper;


    /**
     * Counts forced signature fetches: getSign and justGetSign add one when forceGetSign is true,
     * the 500 retry branches add another, and retries stop once it exceeds 1. No method here
     * resets it, so the limit holds for the life of the instance.
     */
    private int forceSignCount;
    private int roomId = -1;

    public LoginHelper(Context context) {
        init(context);
    }

    public LoginHelper(Context context, LoginView loginView) {
        init(context);
        mLoginView = loginView;
    }

    public LoginHelper(Context context, LogoutView logoutView) {
        init(context);
        mLogoutView = logoutView;
    }

    public LoginHelper(Context context, PublishView publishView) {
        init(context);
        mPublishView = publishView;
    }

    /**
     * The ProfileInfoHelper is built without a ProfileView, so its profile updates report only
     * through logs and the TUIKit config.
     */
    private void init(Context context) {
        mContext = context;
        mProfileInfoHelper = new ProfileInfoHelper();
    }

    // The signature is a login credential, so only its presence is logged
    private static String maskSign(String sign) {
        return TextUtils.isEmpty(sign) ? "<empty>" : "<hidden>";
    }

    public void doLogin(boolean forceGetSign) {
        // Results go to the callback held by LiveInit.
        doLogin(forceGetSign, LiveInit.callServiceLoginCallback);
    }

    /**
     * When no signature is cached, callBack is not used on this call: getSign's success path
     * re-enters through the one-argument overload, so the final result reaches
     * LiveInit.callServiceLoginCallback instead. Any exception here is logged and swallowed.
     */
    public void doLogin(boolean forceGetSign, LoginCallBack callBack) {
    	try {
	        String signId = MySelfInfo.getInstance().getSignId();
	
	        Log.i(TAG, "doLogin: signId = " + maskSign(signId));
	
	        if (TextUtils.isEmpty(signId)) {
	            getSign(forceGetSign);
	            Log.i(TAG, "doLogin: force = " + forceGetSign);
	        } else {
	            String id = MySelfInfo.getInstance().getId();
	            String nickName = MySelfInfo.getInstance().getNickname();
	            String userImage = MySelfInfo.getInstance().getAvatar();
	           
	            // Empty cached fields fall back one by one to LiveServicesHelper; the fallback
	            // values are used only for this login and are not written back to MySelfInfo.
	            if (TextUtils.isEmpty(id)) {
	                id = LiveServicesHelper.getUserId();
	                Log.i(TAG, "doLogin: userId = " + id);
	            }
	            if (TextUtils.isEmpty(nickName)) {
	                nickName = LiveServicesHelper.getNickName();
	                Log.i(TAG, "doLogin: nickName = " + nickName);
	            }
	            if (TextUtils.isEmpty(userImage)) {
	                userImage = LiveServicesHelper.getUserImage();
	                Log.i(TAG, "doLogin: userImage = " + userImage);
	            }
	            imLogin(id, signId,nickName, userImage, callBack);
	        }
    	} catch(Exception e) {
    		Log.i(TAG, "doLogin: signId = " + e.getMessage());
    		e.printStackTrace();
    	}
    }

    public void imLogin(final String identify, String userSig, final String nickname, final String userImage,
                        final LoginCallBack callBack) {
    	

        Log.e(TAG, "imLogin start userId:" + identify + ",nickname:" + nickname);
        // Added on every login attempt; reLogin and imLogout remove it again.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(MessageEvent.mV2TIMAdvancedMsgListener);
        TUIKit.login(identify, userSig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.e(TAG, "imLogin success userId:" + identify + ",nickname:" + nickname);
                // The login flag is stored, the profile is sent as two separate setSelfInfo calls,
                // and the AV context starts before callBack runs, so views receive loginSucc
                // first.
                LiveInit.setIsTLSLoginSuccess(mContext, true);
                mProfileInfoHelper.setMyNickName(nickname);
                mProfileInfoHelper.setMyAvator(userImage);
                startAVSDK();
                if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                SxbLog.e(TAG, "IMLogin fail ：" + errCode + " msg " + errMsg);            	
                SXBToast.showShort(mContext, LiveErrorCode.validateErrorCode(mContext, errMsg, errCode));
                LiveInit.setIsTLSLoginSuccess(mContext, false);
                // Error code 6023 also triggers a full logout, which clears the cached MySelfInfo
                // once that logout succeeds.
                if (errCode == 6023) {
                    imLogout();
                }
	            // getSign(true) raises the count itself: a failure at count 0 fetches and moves it
	            // to 1, a second failure fetches again and moves it to 2, and a third makes no
	            // request.
	            if(forceSignCount <= 1) {
	                getSign(true);
	            }
                if (callBack != null) {
                    callBack.onError(module, errCode, errMsg);
                }
            }
        });
    }

    /**
     * Stores the LiveServicesHelper user ID in MySelfInfo before requesting its signature; on a
     * non-empty result it caches the signature, nickname and avatar and calls doLogin(false) to
     * finish the login.
     */
    public void getSign(boolean forceGetSign) {
    	if(forceGetSign)
    		forceSignCount = forceSignCount +1;
    	final String userid = LiveServicesHelper.getUserId();
        MySelfInfo.getInstance().setId(userid);
        final LiveGetSignRequest liveGetSignRequest = new LiveGetSignRequest(1006,
                new IRequst() {
                    @Override
                    public void onHttpResponse(BaseRequst baseRequst) {
                        LiveGetSignResp getSignDataResponse = (LiveGetSignResp) baseRequst.getBaseResponse();
                        if (getSignDataResponse != null) {
                            String userSig = getSignDataResponse.getSignId();
                            Log.i(TAG, "getSign: signId =  1 " + maskSign(userSig) + "userid=" + userid);
                            if (!TextUtils.isEmpty(userSig)) {
                               
                                Log.i(TAG, "doLogin: signId = " + maskSign(userSig) + "userid=" + userid);

                                // setSignId sits outside the try, so a failure in the profile
                                // writes below still lets doLogin(false) run.
                                MySelfInfo.getInstance().setSignId(userSig);
                            		try {
	                                	MySelfInfo.getInstance().setNickname(LiveServicesHelper.getNickName());
	                                	Log.i(TAG, "doLogin: setNickname = " + LiveServicesHelper.getNickName() + "setNickname=" +  LiveServicesHelper.getNickName());
	                                	MySelfInfo.getInstance().setAvatar(LiveServicesHelper.getUserImage());
	                                	Log.i(TAG, "doLogin: setAvatar = " + LiveServicesHelper.getUserImage() + "setAvatar=" +  LiveServicesHelper.getUserImage());
	                                	MySelfInfo.getInstance().writeToCache(mContext);
                            		} catch(Exception e) {
                            			Log.i(TAG, "doLogin: Exception = " );
                                		e.printStackTrace();
                                	}
                                doLogin(false);
                            } else {
                                // An empty signature ends the flow with a toast, with no retry and
                                // no view callback.
                                Log.i(TAG, "doLogin: 获取签名失败");
                                SXBToast.showShort(mContext, "获取签名失败");
                            }
                        }
                    }

                    @Override
                    public void onHttpError(BaseRequst baseRequst) {
                        Log.i(TAG, "doLogin: 获取签名失败");
                        // Only a head status of 500 is retried. getSign(true) adds one to the
                        // counter and the next line adds another, so from 0 one retry brings it to
                        // 2 and the next 500 calls loginFail.
                        if(baseRequst.getBaseResponse().getHeadStatus() == 500) {
                            if(forceSignCount <= 1) {
                                getSign(true);
                                forceSignCount = forceSignCount +1;
                            } else if(mLoginView != null) {
                            	mLoginView.loginFail();
                            }
                        }
                    }
                });
        liveGetSignRequest.setParams(userid, forceGetSign ? 1 : 0);
        OKhttpHelper.getInstance().doRequest(mContext, liveGetSignRequest);
    }
    
    
    
    /**
     * Same request and caching as getSign, but it never logs in, shows no toast on an empty
     * signature and never calls loginFail.
     */
    public void justGetSign(boolean forceGetSign) {
    	if(forceGetSign)
    		forceSignCount = forceSignCount +1;
    	final String userid = LiveServicesHelper.getUserId();
        MySelfInfo.getInstance().setId(userid);
        final LiveGetSignRequest liveGetSignRequest = new LiveGetSignRequest(1006,
                new IRequst() {
                    @Override
                    public void onHttpResponse(BaseRequst baseRequst) {
                        LiveGetSignResp getSignDataResponse = (LiveGetSignResp) baseRequst.getBaseResponse();
                        if (getSignDataResponse != null) {
                            String userSig = getSignDataResponse.getSignId();
                            Log.i(TAG, "getSign: signId = 2   " + maskSign(userSig) + "userid=" + userid);
                            if (!TextUtils.isEmpty(userSig)) {
                                MySelfInfo.getInstance().setSignId(userSig);
                            		try {
	                                	MySelfInfo.getInstance().setNickname(LiveServicesHelper.getNickName());
	                                	Log.i(TAG, "doLogin: setNickname = " + LiveServicesHelper.getNickName() + "setNickname=" +  LiveServicesHelper.getNickName());
	                                	MySelfInfo.getInstance().setAvatar(LiveServicesHelper.getUserImage());
	                                	Log.i(TAG, "doLogin: setAvatar = " + LiveServicesHelper.getUserImage() + "setAvatar=" +  LiveServicesHelper.getUserImage());
	                                	MySelfInfo.getInstance().writeToCache(mContext);
                            		} catch(Exception e) {
                            			Log.i(TAG, "doLogin: Exception = " );
                                		e.printStackTrace();
                                	}
                                MySelfInfo.getInstance().writeToCache(mContext);
                            } else {
                                Log.i(TAG, "doLogin: 获取签名失败");
                            }
                        }
                    }

                    @Override
                    public void onHttpError(BaseRequst baseRequst) {
                        Log.i(TAG, "doLogin: 获取签名失败");
                        if(baseRequst.getBaseResponse().getHeadStatus() == 500) {
                            // Same 500 retry rule as getSign with the same shared counter, so
                            // retries made by either method reduce those left for the other.
                            if(forceSignCount <= 1) {
                            	justGetSign(true);
                            	forceSignCount = forceSignCount +1;
                            } 
                        }
                    }
                });
        liveGetSignRequest.setParams(userid, forceGetSign ? 1 : 0);
        OKhttpHelper.getInstance().doRequest(mContext, liveGetSignRequest);
    }


    /**
     * doLogin(false) runs right after the logout request rather than from its callback, and the
     * cached MySelfInfo is kept, so the cached signature is reused. Logout errors are ignored.
     */
    public void reLogin() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(MessageEvent.mV2TIMAdvancedMsgListener);;
        SxbLog.i(TAG, "reLogin");

        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                SxbLog.i(TAG, "IMLogout succ !");

                stopAVSDK();
            }

            @Override
            public void onError(int errorCode, String errorInfo) {

            }
        });
        doLogin(false);
    }

    /**
     * Unlike reLogin, it clears the cached MySelfInfo on a successful logout and does not log in
     * again.
     */
    public void imLogout() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(MessageEvent.mV2TIMAdvancedMsgListener);;
        SxbLog.i(TAG, "reLogin");

        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                SxbLog.i(TAG, "IMLogout succ !");
                MySelfInfo.getInstance().clearCache(mContext);
                stopAVSDK();
            }

            @Override
            public void onError(int errorCode, String errorInfo) {

            }
        });
    }

    /**
     * The user ID comes from MySelfInfo, not from the identify passed to imLogin, which may have
     * been a LiveServicesHelper fallback. Both login and publish views are notified when present.
     */
    private void startAVSDK() {
        SxbLog.e(TAG, "startAVSDK ...");
        // 启动AVSDK
        int sdkAppId = Constants.GET_SDK_APPID(mContext);
        QavsdkControl.getInstance().setAvConfig(sdkAppId, Constants.ACCOUNT_TYPE + "", MySelfInfo.getInstance()
                .getId());
        QavsdkControl.getInstance().startContext();
        if (mLoginView != null) {
            mLoginView.loginSucc();
        }
        if(mPublishView != null)
            mPublishView.loginSucc();
    }

    public void stopAVSDK() {
        // Called from both logout success callbacks; notifies the logout view if one was given.
        QavsdkControl.getInstance().stopContext();
        if (mLogoutView != null) {
            mLogoutView.logoutSucc();
        }
    }

    @Override
    public void onDestroy() {
        mLoginView = null;
        mLogoutView = null;
        mContext = null;
    }


    /**
     * onSuccess receives TUIKit's login data after the AV context has started; onError receives
     * TUIKit's module, code and message after any signature refetch has been requested.
     */
    public interface LoginCallBack {
        void onSuccess(Object data);
        void onError(String module, int errCode, String errMsg);
    }
}
