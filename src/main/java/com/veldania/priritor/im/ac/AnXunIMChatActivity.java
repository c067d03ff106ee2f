/*
 * Runs the chat screen for one conversation, chosen by a target type and id, alongside a shared
 * live-video manager. The static invoke and startActivity methods check camera, audio and overlay
 * permissions, start the live stream for the target and launch the screen. initAll reads the
 * target from the intent and builds the views, adapter and MessageManager, and onResume reloads
 * stored history through msgConvertToEntity into mDataArrays. Broadcasts received by
 * chatMsgReceiver then append, revoke or mark messages. Outgoing photos, voice and video are built
 * by getEntity, handed to MessageManager and tracked in mSendingMap until a success or failure
 * broadcast arrives, while a one-second runnable counts down timed whisper messages.
 */
package com.veldania.priritor.im.ac;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.business.presenters.BusinessSnsPresenter;
import com.priritor.common.CommonAppConfig;
import com.priritor.common.interfaces.CommonCallback;
import com.priritor.common.utils.AllPermissionUtils;
import com.priritor.common.utils.PermisionDialog;
import com.priritor.image.helper.ImageHelper;
import com.priritor.platform.live.AnXunLiveManager;
import com.priritor.platform.live.AnXunLivePresenter;
import com.priritor.platform.live.AnXunLiveView;
import com.priritor.speex.encode.AnXunChatRecordManager;
import com.priritor.speex.encode.AudioLoader;
import com.zensarix.sdk.BroadcastUtil;
import com.zensarix.sdk.ContextUtil;
import com.zensarix.sdk.PushService;
import com.zensarix.sdk.im.db.helper.MessageHistoryDaoHelper;
import com.zensarix.sdk.im.db.module.Contact;
import com.zensarix.sdk.im.db.module.Group;
import com.zensarix.sdk.im.db.module.MessageHistory;
import com.zensarix.sdk.im.db.module.MessageRecent;
import com.zensarix.sdk.im.db.module.ServiceMessage;
import com.zensarix.sdk.im.db.module.ServiceMessageChild;
import com.zensarix.sdk.im.db.module.ServiceMessageRecent;
import com.veldania.priritor.CrashHandler;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.circle.activity.CircleSelImgGroupActivity;
import com.veldania.priritor.common.utils.JsonUtils;
import com.veldania.priritor.countUtils.AppInfoUtils;
import com.veldania.priritor.enterprise.api.PriritorAPIManager;
import com.veldania.priritor.im.adapter.IMChatAdapter;
import com.veldania.priritor.im.download.PackageDao;
import com.veldania.priritor.im.interfaceclass.DetailChangeInterface;
import com.veldania.priritor.im.module.GroupMember;
import com.veldania.priritor.im.module.MsgContent;
import com.veldania.priritor.im.receiver.IMAddMsgReceiver;
import com.veldania.priritor.im.render.MessageManager;
import com.veldania.priritor.im.render.MsgUtils;
import com.veldania.priritor.im.services.ImserviceHelp;
import com.veldania.priritor.im.util.ContactModelUtil;
import com.veldania.priritor.im.util.IMIntentUtil;
import com.veldania.priritor.im.util.ImChangeView;
import com.veldania.priritor.im.view.RightSwipeView;
import com.veldania.priritor.module.ChatMsgEntity;
import com.veldania.priritor.module.ImageUrlInfo;
import com.veldania.priritor.module.User;
import com.veldania.priritor.ui.PririTorToast;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.priritor.ui.webview.CustomWebView;
import com.veldania.priritor.utils.ImageUtil;
import com.veldania.priritor.utils.IntentUtil;
import com.veldania.priritor.utils.SYInputMethodManager;
import com.veldania.priritor.utils.SYSharedPreferences;
import com.veldania.priritor.utils.SYUserManager;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.utils.ThreadPoolUtil;
import com.veldania.priritor.utils.Utils;
import com.veldania.priritor.videorecord.CameraActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM消息窗口
 */
public class AnXunIMChatActivity extends IMBaseActivity implements
        View.OnClickListener, MessageManager.RefreshListener, ImChangeView, DetailChangeInterface, AnXunLiveView{
    private static final long RESTART_LIVE_PUSH_TIME = 5000L;
    /**
     * Ten minutes in milliseconds (600000). A message gets a visible time stamp when its date is
     * more than this from the last stamped message in the same loading direction, so 10:00 then
     * 10:12 stamps the second, but 10:00 then 10:08 does not.
     */
    private static final long DURATION = 10 * 60 * 1000L;
    /**
     * Shared by every instance. initAll resets it to 0, and sending an image or video sets it to
     * 2. onResume skips reloading the list while it equals 3.
     */
    public static int isDetailOpen = 0;
    /**
     * Created in initAll on the main thread. It only schedules the one-second whisper countdown
     * runnable, which startTimer posts and stopTimer removes.
     */
    private Handler handler;
    BroadcastReceiver chatMsgReceiver;
    /**
     * Date of the most recent stamped message while walking older history in msgConvertToEntity
     * with isAdd false. initListData seeds it from the last row it loads.
     */
    private long minShowTimeItem;
    /**
     * Date of the most recent stamped message on the newer side. msgConvertToEntity with isAdd
     * true, onlineMsgReceiver and msgSuccessReceiver compare against it and move it forward.
     */
    private long maxShowTimeItem;
    /**
     * True while the countdown runnable is scheduled. startTimer sets it, and stopTimer clears it.
     * It keeps initListData and updateWhisper from posting a second copy of the runnable.
     */
    private boolean isTimerOpen;
    /**
     * Number of whisper messages still counting down. initWhisperCountAndDelete rebuilds it,
     * updateWhisper adds one per whisper sent, and updateWhisperTime subtracts one per expiry. At
     * zero the runnable stops itself.
     */
    private int whispercount;
    /**
     * Ticks once a second. While any whisper is active it lowers their timers and reposts itself
     * after 1000 ms, and otherwise it calls stopTimer, which also clears isTimerOpen.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (whispercount > 0) {
                updateWhisperTime();
                handler.postDelayed(this, 1000);
            } else {
                stopTimer();
            }
        }
    };
    /**
     * Paging anchor. initListData sets it from the chat id of the first loaded row, and
     * loadMoreHistory replaces it with the id of the oldest entity before asking the database for
     * the page before it.
     */
    private long id;
    private boolean from_business_page = false;
    private Contact mContact;
    private Group mGroup;
    private String mGroupCount;
    /**
     * Current user's id, taken from SYUserManager in initAll. It stays 0 when no user is signed in
     * and is written into every outgoing entity by getEntity.
     */
    private Long mUserId = 0L;
    private Long mTargetId = 0L;
    private String mContent;
    IntentFilter mFilter = new IntentFilter();
    public static final String KEY_ACTION = "KEY_ACTION";
    public static final String ACTION_FORWARD = "ACTION_FORWARD";
    public static final String ACTION_ASK_COIN = "ACTION_ASK_COIN";
    public static final String ACTION_SAY_HELLO = "ACTION_SAY_HELLO";
    public static final String ACTION_ASK_SHARE = "ACTION_ASK_SHARE";
    public static final String ACTION_SEND_VCARD = "ACTION_SEND_VCARD";
    public static final String ACTION_SEND_GROUPCARD = "ACTION_SEND_GROUPCARD";
    public static final String ACTION_SHARE_IMFRIEND = "ACTION_SHARE_IMFRIEND";
    public static final String KEY_CONTACT = "KEY_CONTACT";
    public static final String KEY_FRIEND_ID = "FREND_ID";
    public static final String KEY_GET_CARD_ID = "KEY_GET_CARD_ID";
    public static final String KEY_FRIEND_NAME = "KEY_FRIEND_NAME";
    public static final String KEY_GET_GROUPCARD_ID = "KEY_GET_GROUPCARD_ID";
    public static final String MSG_UUID = "MSG_UUID";
    public static final String ASK_INTEREST = "com.veldania.im.ask.interest";
    private static final String EXTRA_TARGET_ID = "TARGET_ID";
    private static final String EXTRA_TARGET_TYPE = "TARGET_TYPE";
    private static final String FROM_SEARCH_TARGET = "FROM_SEARCH_TARGET";
    private static final String EXTRA_MSG_ID = "MSG_ID";
    private boolean isFromSearch;
    private int msgId;

    private MessageManager mMessageManager;
    /**
     * Backing list of the adapter, oldest first. New and sent messages are appended at the end,
     * and older pages are inserted at index 0. It is only changed on the main thread, followed by
     * notifyDataSetChanged.
     */
    private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
    private IMChatAdapter mAdapter;
    private PullToRefreshListView mPullListView;
    /**
     * mHandler message code that shows the unread-jump banner; initListData sends it after loading
     * the unread block.
     */
    private static final int SHOW_LOCATION = 2;
    /**
     * mHandler message code that hides the unread-jump banner when there is no block to jump to.
     */
    private static final int GONE_LOCATION = 4;
    /**
     * Page size for history. A load that returns fewer rows marks isEnd and stamps the oldest
     * entity with its time. For example, a first load of 5 rows sets isEnd at once.
     */
    private static final int PAGE_COUNT = 8;
    private static final int SEARCH_PAGE_COUNT = 10;
    /**
     * Shared flag that onStop sets back to true. onResume reloads history only while it is true,
     * together with the editing and isDetailOpen checks.
     */
    public static boolean isFillListData = true;
    private ListView mListView;
    /**
     * MediaStore row created by takePicture for the camera app to write into. onActivityResult
     * reads the photo back from it, and the gallery path sets it to null after use.
     */
    private Uri imageFileUri;

    private Vibrator mVibrator;
    /**
     * Time of the last vibration for an incoming message. It starts at 0 in onCreate, so the first
     * qualifying message always vibrates.
     */
    private long mLastVibrateTime;
    private TextView dialog_tips;


    /**
     * Messages waiting for a send result, keyed by uuid. Entries are added by refresh and
     * msgConvertToEntity and removed on success.
     */
    private HashMap<String, ChatMsgEntity> mSendingMap = new HashMap<String, ChatMsgEntity>();
    /**
     * mHandler code for sending a picture whose path and size travel in the message Bundle.
     */
    private static final int SEND_IMAGE = 0X01;
    private static final int CODE_PICK_PIC = 1; // 选择照片
    private static final int CODE_TAKE_PIC = 2; // 拍照
    private static final int CODE_ADD_VCARD = 10;
    private String mTargetIcon;
    private String mTargetName;
    /**
     * Singleton helper used for all database lookups and writes in this screen.
     */
    private ImserviceHelp mImServiceHelp = ImserviceHelp.getInstance();

    /**
     * Session order of the newest message known to the list. newMsgReceiver asks the database for
     * rows after it, and refreshSessionOrd and msgSuccessReceiver move it forward.
     */
    private long mCurSessionOrd = 0L;

    private LinearLayout llLocation;
    private TextView tvLocation;
    private MessageRecent mMessageRecent;
    private ServiceMessageRecent mServiceMsgRe;
    /**
     * Unread block loaded when more than 10 messages are unread. Tapping the banner swaps it in as
     * the whole list. loadMoreHistory and the banner tap both drop it.
     */
    private List<ChatMsgEntity> mLocationDatas;

    /**
     * Time of the last accepted click, in milliseconds held as a double. It is static, so the 800
     * ms guard is shared by every instance of this screen.
     */
    private static double lastClickTime;
    /**
     * Time of the last room entry. isFastEnterRoomClick rejects clicks within 1000 ms of it.
     */
    public static double lastEnterRoomTime;

    /**
     * Last intent passed to getIntentData. onSaveInstanceState stores it so onRestoreInstanceState
     * can read the same target again.
     */
    private Intent mIntent = new Intent();
    private CustomWebView mWebChatTitle;
    private RelativeLayout audio_state;
    private ImageView audio_icon;
    private TextView titleName;
    private RelativeLayout mActivityRoot;

    /**
     * Root layout size, refreshed each time the window gains focus.
     */
    private int containerWidth;
    private int containerHeight;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo mNetInfo;
    private RelativeLayout network_state;
    private ImageView silding_contactcount;
    private ImageView editmore;
    /**
     * Unread count for other conversations, computed in loadBubbleData as the stored total minus
     * this conversation's own unread count.
     */
    private int redCount;
    public static final int REQUEST_CODE_VIDEO_RECORD = 20001;
    private boolean editGroup = false;
    /**
     * True once a history page came back short, meaning no older rows remain. Pull-to-refresh then
     * only closes its header. onStop resets it.
     */
    private boolean isEnd;
    /**
     * Whisper mode switch, reset to false in initAll. When true, voice is saved as type 1210 and
     * pictures as 1510, instead of 12 and 15.
     */
    private boolean isWhisper = false;
    private int deleteWhisper = 0;

    private static final int INIT_EXPRESSION_TAB = 5;
    public static final int CODE_FORWARD = 5;

    public static final int WHISPERTYPEDELETE = 7;
    private String alias_name;
    private String open_invite;
    private String open_check;
    private String role;
    private String entry_condtion;
    private String org_alias;
    /**
     * Main-thread handler for SEND_IMAGE, SHOW_LOCATION, DELAY_SHOW_SEND_FAIL and GONE_LOCATION.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // 发送图片
                case SEND_IMAGE:
                    // The same stored path is passed both as the remote and the local path, and
                    // the size comes from the minWidth and minHeight keys.
                    Bundle b = msg.getData();

                    try {
                        addPic(b.getString("pic_file_path"),
                                b.getString("pic_file_path"),
                                b.getBoolean("isVertical"),
                                b.getFloat("minWidth"), b.getFloat("minHeight"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case SHOW_LOCATION:
                    // Shows the unread count, then zeroes mBubbleNum so loadBubbleData no longer
                    // subtracts these messages.
                    tvLocation.setText(mBubbleNum + "条未读消息");
                    llLocation.setVisibility(View.VISIBLE);
                    mBubbleNum = 0;

                    break;
                // The failure is applied only while the activity is not finishing, because
                // msgFailedReceiver updates the adapter.
                case DELAY_SHOW_SEND_FAIL:
                    if (msg.obj instanceof MessageHistory) {
                        if (!AnXunIMChatActivity.this.isFinishing()) {
                            MessageHistory msHistory = (MessageHistory) msg.obj;
                            msgFailedReceiver(msHistory);
                        }
                    }
                    break;
                case GONE_LOCATION:
                    llLocation.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tracks connectivity changes and shows the network_state banner whenever there is no active
     * network or it reports unavailable.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                mNetInfo = mConnectivityManager.getActiveNetworkInfo();
                // onCreate registers this receiver even when initAll returned before initV, so the
                // banner view can still be null here.
                if (network_state == null) {
                    return;
                }
                if (mNetInfo != null && mNetInfo.isAvailable()) {
                    network_state.setVisibility(View.GONE);
                } else {
                    network_state.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private ImageView tv_change_to_local;

    /**
     * Entry point for opening a conversation. When camera and audio permissions are missing, an
     * explanatory dialog is shown first and the permissions are then requested. The screen opens
     * only after they are granted, and a refusal shows the refuse dialog instead.
     */
    public static void invoke(final BaseActivity activity, final int targetType, final long targetId) {
        if (!AllPermissionUtils.checkPermissionsGroup(activity, AllPermissionUtils.getAllPermission("摄像头", "录音"))) {
            PermisionDialog.showFirstDialog(activity, "\"" + CommonAppConfig.getInstance().getAppCnName() + "\"想访问您的相机和录音信息，用于相关聊天功能", new CommonCallback() {
                @Override
                public void callback(Object obj) {
                    activity.permissionCheck(AllPermissionUtils.getAllPermission("摄像头", "录音"), 0, new BaseActivity.PermissionListener() {
                        @Override
                        public void doRequestSuccess() {
                            AnXunIMChatActivity.startActivity(activity, targetType, targetId);
                        }

                        @Override
                        public void doRequestFail() {
                            PermisionDialog.showRefuseDialog(activity, "您已拒绝相机和录音授权，无法使用相关聊天功能");
                        }
                    });
                }
            });
        } else {
            startActivity(activity, targetType, targetId);
        }
    }
    /**
     * Has three outcomes. On AnXun builds at API 23 or higher without overlay permission, it only
     * sets up the live manager and asks for that permission, and the chat is not opened. In every
     * other case it starts the live stream for the target on the UI thread and launches this
     * screen in a new task with the type and id extras.
     */
    private static void startActivity(final BaseActivity activity, int targetType, final long targetId) {
        if(AppInfoUtils.isAnXun()){//需要悬浮窗权限
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//支持悬浮窗权限
                // Checked with the application context, so the answer does not depend on which
                // activity called.
                boolean is_allow = Settings.canDrawOverlays(MainApplication.getInstance());
                if(!is_allow){//没有悬浮窗权限 请求权限
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AnXunLiveManager.initInstance(activity);
                            AnXunLiveManager.checkCanDrawOverLays(activity);
                        }
                    });
                }else{//有悬浮窗权限
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(AnXunLiveManager.getAnXunLiveManager() != null){
                                AnXunLiveManager.getAnXunLiveManager().startLive((int)targetId);
                            }
                        }
                    });
                    Intent intent = new Intent();
                    intent.setClass(activity, AnXunIMChatActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(EXTRA_TARGET_TYPE, targetType);
                    intent.putExtra(EXTRA_TARGET_ID, targetId);
                    activity.startActivity(intent);
                }
            }else{//版本低于6.0直接开启直播
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(AnXunLiveManager.getAnXunLiveManager() != null){
                            AnXunLiveManager.getAnXunLiveManager().startLive((int)targetId);
                        }
                    }
                });
                Intent intent = new Intent();
                intent.setClass(activity, AnXunIMChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TARGET_TYPE, targetType);
                intent.putExtra(EXTRA_TARGET_ID, targetId);
                activity.startActivity(intent);
            }
        }else{//其它项目
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(AnXunLiveManager.getAnXunLiveManager() != null){
                        AnXunLiveManager.getAnXunLiveManager().startLive((int)targetId);
                    }
                }
            });
            Intent intent = new Intent();
            intent.setClass(activity, AnXunIMChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TARGET_TYPE, targetType);
            intent.putExtra(EXTRA_TARGET_ID, targetId);
            activity.startActivity(intent);
        }
    }
    /**
     * Read by other classes to know whether this is a private, group or service conversation.
     */
    public int getTargetType() {
        return mTargetType;
    }

    /**
     * Target kind: 0 private chat, 1 group, 4 service account. getIntentData defaults it to 6 when
     * the extra is missing, and types 4 and 6 also clear service-message bubbles.
     */
    private int mTargetType;
    private RelativeLayout say;
    private RelativeLayout rl_anxun_function_layout;
    private View mAnXunAudioLayout;
    private View mBtnAnXunSwapAudio;
    /**
     * Share count read from the launching intent, 0 when absent.
     */
    private int mShareCount;
    private AnXunChatRecordManager mAnXunChatRecordManager;
    private AnXunLiveManager mAnXunLiveManager;
    /**
     * Set to true whenever the live stream is stopped for recording, a photo or a video, and set
     * back to false when a voice message finishes.
     */
    private boolean needStartLocalPreview;

    /**
     * Reuses the live manager singleton or creates it, then registers this screen as its view.
     * onDestroy unregisters it with setAnXunLiveView(null).
     */
    private void initLive() {
        mAnXunLiveManager = AnXunLiveManager.getAnXunLiveManager();
        if(mAnXunLiveManager == null){
            mAnXunLiveManager = AnXunLiveManager.initInstance(this);
        }
        mAnXunLiveManager.setAnXunLiveView(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initAll must run before registerReceiver, because the receivers update views that initV
        // looks up.
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while the chat and live view are shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initAll(getIntent());
        registerReceiver();
        mLastVibrateTime = 0;
    }

    @Override
    protected void onDestroy() {
        // The teardown is split into two try blocks, so a failure while stopping recording or
        // receivers does not skip destroying the web view.
        try {
            if(mAnXunChatRecordManager != null){
                mAnXunChatRecordManager.checkNeedStop();
            }
            // Clears the static send-in-progress flag, so the next screen does not start with the
            // live switch blocked.
            AnXunLiveManager.START_SEND_MESSAGE_ACTIION = false;
            unRegisterReceiver();
            mAnXunLiveManager.setAnXunLiveView(null);
            if (null != mMessageManager) {
                mMessageManager.destroy();
            }
            // Drops pending delayed failure messages, so msgFailedReceiver cannot run against a
            // destroyed screen.
            mHandler.removeMessages(DELAY_SHOW_SEND_FAIL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The web view is detached from the root before being destroyed, then the field is
            // cleared.
            mActivityRoot.removeView(mWebChatTitle);
            mWebChatTitle.setVisibility(View.GONE);
            mWebChatTitle.removeAllViews();
            mWebChatTitle.destroy();

            mWebChatTitle = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Unregisters both the chat receiver and the connectivity receiver, and is called from
     * onDestroy.
     */
    private void unRegisterReceiver() {

        unRegisterChatReceiver();

        if (null != mReceiver)
            unregisterReceiver(mReceiver);

    }

    /**
     * Unregisters the chat receiver and nulls the field, so onResume knows to register it again.
     * Photo, camera and video actions call it before leaving the screen, so chat broadcasts are
     * not processed while another activity is in front.
     */
    private void unRegisterChatReceiver() {
        if (null != chatMsgReceiver)
            unregisterReceiver(chatMsgReceiver);

        chatMsgReceiver = null;
    }



    /**
     * Builds the whole screen and runs again from onNewIntent. It reads the target, stops if no
     * group was found, then sets up the live manager, views, adapter, bubble preferences and
     * MessageManager, and for groups the business list. setData runs last because it needs the
     * title views and the group count.
     */
    protected void initAll(Intent intent) {
        setContentView(R.layout.anxunn_im_comment_main);
        isWhisper = false;
        isDetailOpen = 0;
        handler = new Handler();
        mImageHandler = new MHandler(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        User user = SYUserManager.getInstance().getUser();
        if (user != null) {
            mUserId = user.userId();
        }

        mCurSessionOrd = 0L;

        getIntentData(intent);
        // On first creation only target type 1 fills mGroup in getIntentData, so any other type,
        // or a group missing from the database, finishes here before any view is set up.
        if (null == mGroup) {
            finish();
            return;
        }
        initLive();
        initV();

        mAdapter = new IMChatAdapter(this, mDataArrays);

        // Preferences file holding "bubblenum", the unread total across conversations that
        // loadBubbleData and dealOnlineMessage read and raise.
        mBubbleSp = getSharedPreferences("BUBBLESP", Context.MODE_PRIVATE);
        mPullListView.setAdapter(mAdapter);
        // Created per target, with this screen as its refresh listener, so saved or sent messages
        // come back through refresh.
        mMessageManager = new MessageManager(this, mTargetId, mTargetType);
        mMessageManager.setUploadToOssService(true);// 图片消息使用oss发送
        mMessageManager.setRefreshListener(this);
        mAdapter.setMsgManager(mMessageManager);
        // Group chats also show the member count and a horizontal list filled by
        // BusinessSnsPresenter. isBindSns makes that list visible only for bind status 1.
        if (mTargetType == 1 && mGroup != null) {
            findGroupCount();
            rv_shangmai_imlist = findViewById(R.id
                    .rv_shangmai_imlist);
            // 设置为横向排列
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager
                    .HORIZONTAL, false);


            rv_shangmai_imlist.setLayoutManager(linearLayoutManager);
            mBusinessSnsPresenter = new BusinessSnsPresenter(this, this, rv_shangmai_imlist, mGroup.getGroup_id(), from_business_page, org_alias);
            mBusinessSnsPresenter.getData();  //获取数据
        }
        setData(intent);
    }

    /**
     * Looks up and wires every view of the layout. The pull list, banner and button fields must be
     * set here before setData, onResume or any receiver uses them.
     */
    private void initV() {
        say = findViewById(R.id.rl_anxun_audio_layout);
        rl_anxun_function_layout = findViewById(R.id.rl_anxun_function_layout);
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleName = findViewById(R.id.title_name);

        mPullListView = findViewById(R.id.im_listview);
        mListView = mPullListView.getRefreshableView();
        mListView.setSelector(R.color.transparent);
        mPullListView.setOnScrollListener(mOnScrollListener);

        // Blank labels and time keep the pull-down header free of text.
        mPullListView.onUpdateTime("");
        mPullListView.setPullLabel("", PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullListView.setRefreshingLabel("", PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullListView.setReleaseLabel("", PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // TRANSCRIPT_MODE_NORMAL makes the list follow new rows only while it is already scrolled
        // to the bottom.
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        // Posted so the selection runs after layout, when getCount is known, and the view opens at
        // the newest message.
        mPullListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(mListView.getCount());
            }
        });
        // Pulling down loads one older page unless isEnd is set. onRefreshComplete runs in both
        // cases so the header always closes.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isEnd) {
                    loadMoreHistory();
                }

                mPullListView.onRefreshComplete();
            }
        });

        silding_contactcount = findViewById(R.id.silding_contactcount_im);

        network_state = findViewById(R.id.network_state);
        audio_state = findViewById(R.id.audio_state);
        dialog_tips = findViewById(R.id.dialog_tips);
        audio_icon = findViewById(R.id.audio_icon);
        mWebChatTitle = findViewById(R.id.ll_web_chat_title);
        mWebChatTitle.setVisibility(View.GONE);
        network_state.setOnClickListener(this);
        // This listener replaces the one set just above, so a tap on the offline banner opens
        // system settings: the general screen on API levels above GINGERBREAD_MR1 and the wireless
        // screen below.
        network_state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    AnXunIMChatActivity.this.overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                } else {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    AnXunIMChatActivity.this.overridePendingTransition(R.anim.left_in,
                            R.anim.left_out);
                }
            }
        });

        titleBarTextColorConfigure(titleName);
        titleBarBgColorConfigure(findView(R.id.rl_layout));
        editmore = findViewById(R.id.im_chat_more);
        editmore.setOnClickListener(this);
        tvLocation = findViewById(R.id.tvlocation);
        llLocation = findViewById(R.id.lllocation);
        llLocation.setOnClickListener(this);

        // A right swipe goes through onBackPressed, so an open live list is closed before the
        // screen itself finishes.
        RightSwipeView layout = this.findViewById(R.id.right_swipe);
        layout.setDetector(new GestureDetector(this));
        layout.setIsCanRightSwipe(true);
        layout.setFinishListener(new RightSwipeView.ActivityFinishListener() {

            @Override
            public void finishActivity() {
                onBackPressed();

            }
        });
        mActivityRoot = (RelativeLayout) findView(R.id.activityRoot);
        findView(R.id.btn_anxun_im_photo).setOnClickListener(this);
        findView(R.id.btn_anxun_im_camera).setOnClickListener(this);
        findView(R.id.btn_anxun_im_video_record).setOnClickListener(this);
        findView(R.id.btn_anxun_im_live).setOnClickListener(this);
        mAnXunAudioLayout = findView(R.id.rl_anxun_audio_layout);
        mBtnAnXunSwapAudio = findView(R.id.btn_anxun_swap_audio_recorder);

        mAnXunAudioLayout.setOnClickListener(this);
        mBtnAnXunSwapAudio.setOnClickListener(this);
        tv_change_to_local = findViewById(R.id.tv_change_to_local);
        tv_change_to_local.setOnClickListener(this);
    }

    /**
     * Counts group members in the database and keeps the number as text for the "(n)" label that
     * setData shows, or empty text when there is no group.
     */
    private void findGroupCount() {
        if (null != mGroup) {
            mGroupCount = "" + mImServiceHelp.db_findMemberCountByGroupid(mTargetId);
        } else {
            mGroupCount = "";
        }
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                View firstView = mListView.getChildAt(mListView.getFirstVisiblePosition());
                if (firstView != null) {
                    firstView.getTop();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Sets the title for private, service and group targets, and shows the member count only for
     * groups. Other target types keep the layout's title. The voice recorder is set up last.
     */
    private void setData(Intent intent) {
        if (mTargetType == 0
                || mTargetType == 4) {
            titleName.setText(mTargetName);
            findViewById(R.id.group_count_tv).setVisibility(View.GONE);
        } else if (mTargetType == 1) {
            findViewById(R.id.group_count_tv).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.group_count_tv))
                    .setText("(" + mGroupCount + ")");
            titleName.setText(mTargetName);
        }
        setRecordManager();
    }



    /**
     * Wires the voice recorder. Starting a recording stops the live stream, and finishing one
     * restarts the live push and, for a non-empty file, saves a voice message through
     * MessageManager.
     */
    private void setRecordManager() {
        mAnXunChatRecordManager = new AnXunChatRecordManager(say, this);
        mAnXunChatRecordManager.setOnSendListener(new AnXunChatRecordManager.OnSendListener() {
            @Override
            public void onStart() {
                if(mAnXunLiveManager != null){
                    mAnXunLiveManager.stopLive();
                    needStartLocalPreview = true;
                }
            }

            @Override
            public void onSend(String filePath, int length) {
                needStartLocalPreview = false;
                AnXunLiveManager.START_SEND_MESSAGE_ACTIION = false;
                AnXunLiveManager.reStartLivePush();
                Log.e("recordAudioEnd","2");
                // A missing path or a zero length sends nothing and shows nothing, while an
                // existing but empty file shows the recording-failed toast.
                if (!StringUtils.isEmpty(filePath)&&length!=0) {
                    File file = new File(filePath);
                    if(file.length()>0) {
                        Log.e("recordAudioEnd","3-1");
                        ChatMsgEntity chatMsgEntity = getEntity();
                        if (isWhisper) {
                            chatMsgEntity.setType(1210);
                        } else {
                            chatMsgEntity.setType(12);
                        }
                        // The text holds JSON from getVoiceJson, for example
                        // {"length":"5","url":"/path/a.spx"} for a five-unit recording.
                        chatMsgEntity.setText(getVoiceJson(filePath, length));
                        Log.v("log", "msg voice text:" + chatMsgEntity.getText());
                        chatMsgEntity.setUrl(filePath);
                        chatMsgEntity.setVoiceLength(length);
                        mMessageManager.saveVoice(chatMsgEntity, length);
                    }else{
                        Log.e("recordAudioEnd","3-2");
                        Toast.makeText(mContext,"录音失败",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    /**
     * Returns null for an empty path or a zero length. Otherwise it stores the length as a string
     * together with the path.
     */
    private String getVoiceJson(String url, int voiceLength) {
        JSONObject object = new JSONObject();
        if (TextUtils.isEmpty(url)) {
            return null;
        } else if (voiceLength == 0) {
            return null;
        }
        try {
            object.put("length", voiceLength + "");
            object.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Runs on every return to the screen. It first rechecks that the group still exists and leaves
     * for home if it was deleted, then marks this target as the active chat, refreshes the unread
     * dot and title icon, reloads history when allowed, re-registers the chat receiver and clears
     * notifications.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mGroup = ImserviceHelp.getInstance().db_findGroup(mTargetId);
        if(mGroup == null){//直播间已删除
            IntentUtil.goHomePriritor(this);
            finish();
            return;
        }

        PushService.setIsInChat(MainApplication.getInstance(), mTargetId);
        loadBubbleData();

        if (SYSharedPreferences.getInstance().getBoolean("showIcon", false)) {
            showTitleIcon();
        } else {
            hideTitleIcon();
        }

        // History is reloaded only when the shared fill flag is set, the adapter is not in edit
        // mode and isDetailOpen is not 3, or when iscleanHistory is set.
        if ((isFillListData && null != mAdapter && !mAdapter.getIsEdit() && isDetailOpen != 3) || iscleanHistory) {
            initListData();
        }

        try {
            // The field is null after unRegisterChatReceiver, which happens when leaving for the
            // picker, camera or video recorder.
            if (chatMsgReceiver == null)
                registerChatReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.btn_back).setFocusable(false);
        findViewById(R.id.im_chat_more).setFocusable(false);
        clearNotify();
        tv_change_to_local.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the dot when other conversations have unread messages. Example: stored bubblenum 7 and
     * mBubbleNum 3 give redCount 4, so the dot shows when logged in. Once SHOW_LOCATION has zeroed
     * mBubbleNum, the whole stored total counts.
     */
    public void loadBubbleData() {
        redCount = mBubbleSp.getInt("bubblenum", 0) - mBubbleNum;
        if (redCount > 0 && PriritorAPIManager.isLogin()) {
            silding_contactcount.setVisibility(View.VISIBLE);
        } else {
            silding_contactcount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The audio icon is never shown for service-account targets (type 4).
     */
    @Override
    public void showTitleIcon() {
        if (mTargetType != 4)
            audio_icon.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTitleIcon() {
        audio_icon.setVisibility(View.GONE);
    }

    /**
     * type is a string resource id that names what was switched to. The banner shows at full
     * opacity, fades out over one second after a one-second delay, and is set to GONE when the
     * fade ends.
     */
    @Override
    public void showTipsText(int type) {
        dialog_tips.setText("成功切换到" + getResources().getString(type) + "!");
        audio_state.setVisibility(View.VISIBLE);
        AlphaAnimation startAnimation = new AlphaAnimation(1.0f, 0);
        startAnimation.setDuration(1000);
        startAnimation.setStartOffset(1000);
        startAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                audio_state.setVisibility(View.GONE);
            }
        });
        audio_state.startAnimation(startAnimation);
    }

    /**
     * 是否绑定商脉
     */
    private BusinessSnsPresenter mBusinessSnsPresenter;
    private RecyclerView rv_shangmai_imlist;
    private int isBindSnsType = 0;

    /**
     * Callback from BusinessSnsPresenter. The values are kept and later passed to the group
     * details screen, and the business list is shown only when the bind status is 1.
     */
    @Override
    public void isBindSns(int bundleStatus, String open_invite, String open_check, String entry_condtion, String org_alias, String alias_name, String
            role) {
        this.isBindSnsType = bundleStatus;
        this.open_invite = open_invite;
        this.open_check = open_check;
        this.entry_condtion = entry_condtion;
        this.org_alias = org_alias;
        this.alias_name = alias_name;
        this.role = role;
        if (isBindSnsType == 1) {
            rv_shangmai_imlist.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Unread count for this conversation, read from its recent-message record. Incoming messages
     * raise it, and SHOW_LOCATION sets it to 0.
     */
    private int mBubbleNum;
    private SharedPreferences mBubbleSp;
    List<MessageHistory> mHistorylist;
    private boolean isMsgNotify;
    private boolean iscleanHistory;

    /**
     * Loads history into the list. On a pool thread, more than 10 unread messages (outside service
     * chats and search) are loaded separately as the jump block, the banner is shown or hidden,
     * and bubble counts are cleared in the database. The main thread then loads rows around msgId
     * (0 unless opened from search), rebuilds mDataArrays, restarts the whisper timer if needed
     * and applies the short-page rules.
     */
    private void initListData() {
        if (mTargetId != null && mTargetId != 0) {
            ThreadPoolUtil.getInstance().execute(new Runnable() {

                @Override
                public void run() {

                    // Example: 15 unread gives the 15 latest rows, the first of which is marked to
                    // draw the unread divider line.
                    if (mBubbleNum > 10 && mTargetType != 4 && !isFromSearch) {
                        mLocationDatas = msgConvertToEntity(
                                ImserviceHelp.getInstance()
                                        .getMessageByLimitCount(mTargetId,
                                                mBubbleNum), false);
                        if (mLocationDatas.size() > 0) {
                            mLocationDatas.get(0).setShowUnreadLine(true);
                        }
                        Message message = new Message();
                        message.what = SHOW_LOCATION;
                        mHandler.sendMessage(message);
                    }else {
                        Message message = new Message();
                        message.what = GONE_LOCATION;
                        mHandler.sendMessage(message);
                    }
                    ImserviceHelp.getInstance()
                            .db_clearMessageRecentBubble(mTargetId, mTargetType);
                    if (mTargetType == 4 || mTargetType == 6) {
                        ImserviceHelp.getInstance().db_clearPriritorMessageRecentBubble(mServiceMsgRe.getService_id(), mServiceMsgRe.getCate_id());
                    }
                }

            });

        }
        if (isFromSearch) {
            try {
                mHistorylist = MessageHistoryDaoHelper.getInstance(AnXunIMChatActivity.this).findSearchTargetMsg(Long.parseLong(SYUserManager.getInstance()
                                .getUserId()), msgId,
                        mTargetId, mTargetType);
                if (mHistorylist.size() > 0) {
                    // The first row's chat id becomes the paging anchor, while the last row seeds
                    // the session cursor and both time references.
                    id = mHistorylist.get(0).getChat_id();
                    // The session cursor and both timestamp references start from the last row of
                    // the result. That row's own gap is therefore zero and it gets no stamp from
                    // msgConvertToEntity.
                    mCurSessionOrd = mHistorylist.get(mHistorylist.size() - 1).getSession_order();
                    maxShowTimeItem = minShowTimeItem = mHistorylist.get(mHistorylist.size() - 1).getDate();
                }
                if (mDataArrays != null) {
                    mDataArrays.clear();
                }
                mDataArrays.addAll(msgConvertToEntity(mHistorylist, false));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mHistorylist = MessageHistoryDaoHelper.getInstance(AnXunIMChatActivity.this).findSearchTargetMsg(Long.parseLong(SYUserManager.getInstance()
                                .getUserId()), msgId,
                        mTargetId, mTargetType);
                if (mHistorylist.size() > 0) {
                    id = mHistorylist.get(0).getChat_id();
                    mCurSessionOrd = mHistorylist.get(mHistorylist.size() - 1).getSession_order();
                    maxShowTimeItem = minShowTimeItem = mHistorylist.get(mHistorylist.size() - 1).getDate();
                }
                if (mDataArrays != null) {
                    mDataArrays.clear();
                }
                mDataArrays.addAll(msgConvertToEntity(mHistorylist, false));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Recounting also deletes expired whispers, and the timer is started only when some are
        // still active and it is not already running.
        if (initWhisperCountAndDelete() != 0 && !isTimerOpen) {
            startTimer();
        }
        if (mDataArrays.size() < PAGE_COUNT) {
            isEnd = true;
            if (mDataArrays.size() > 0) {
                // With a short first page there is no older page to stamp the oldest row, so it
                // always shows its time.
                mDataArrays.get(0).setShowTime(true);
            }
        }
        if (isFromSearch) {
            // Opened from search with fewer than PAGE_COUNT rows, one more page is loaded at once.
            // Otherwise the list is scrolled to its top after layout.
            if (mHistorylist.size() < PAGE_COUNT) {
                loadMoreHistory();
            } else {
                mPullListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.requestFocusFromTouch();
                        mListView.setSelection(mListView.getTop());
                    }
                });
            }
        }
        // The adapter can still be null here when initAll is running, so the check avoids a call
        // on a missing adapter.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Private and group chats share notification id 1, while a service account's notification uses
     * its target id.
     */
    private void clearNotify() {
        if (mTargetType == 1
                || mTargetType == 0) {
            ImserviceHelp.getInstance().cancelNotify(1);
        } else if (mTargetType == 4) {
            ImserviceHelp.getInstance().cancelNotify(mTargetId.intValue());
        }
    }

    /**
     * Converts stored rows into list entities, keeping the input order in the output. With isAdd
     * false it walks from the last row backwards, inserting each at the front and stamping against
     * minShowTimeItem. With isAdd true it walks forward, appending and stamping against
     * maxShowTimeItem. It is synchronized because pool threads and the main thread both call it.
     */
    private synchronized List<ChatMsgEntity> msgConvertToEntity(
            List<MessageHistory> historyMessageList, boolean isAdd) {
        List<ChatMsgEntity> entitys = new ArrayList<ChatMsgEntity>();
        if (historyMessageList != null && historyMessageList.size() > 0) {
            for (int i = 0; i < historyMessageList.size(); i++) {
                ChatMsgEntity entity;
                MessageHistory msgItem;
                if (!isAdd) {
                    msgItem = historyMessageList.get(historyMessageList
                            .size() - i - 1);
                    entity = new ChatMsgEntity(msgItem);
                    // Example walking backwards from 10:20 with minShowTimeItem at 10:20: 10:20
                    // gives a gap of 0; 10:05 gives 15 minutes, so it is stamped and becomes the
                    // reference; 10:00 is then only 5 minutes away and is not stamped.
                    if (Math.abs(minShowTimeItem - entity.getDate()) > DURATION) {
                        entity.setShowTime(true);
                        minShowTimeItem = entity.getDate();
                    }
                } else {
                    msgItem = historyMessageList.get(i);
                    entity = new ChatMsgEntity(msgItem);
                    if (Math.abs(maxShowTimeItem - entity.getDate()) > DURATION) {
                        entity.setShowTime(true);
                        maxShowTimeItem = entity.getDate();
                    }
                }

                if (mTargetType == 4) {
                    changeCT(msgItem, entity);
                }
                // Incoming messages take the target's avatar in private and service chats, and in
                // groups the sender image when by2 carries member data. Outgoing ones take the
                // current user's image, which needs a signed-in user.
                if (entity.isComMsg()) {
                    if (mTargetType == 0
                            || mTargetType == 4) {
                        entity.setIconUrl(mTargetIcon);
                    } else if (mTargetType == 1) {
                        if (!TextUtils.isEmpty(msgItem.getBy2()))
                            entity.setIconUrl(entity.getUserImage());
                    }

                } else {
                    entity.setIconUrl(SYUserManager.getInstance().getUser().image());
                }
                if (isAdd) {
                    entitys.add(entity);
                } else {
                    entitys.add(0, entity);
                }

                // Rows still at status 0 are pending sends, so they are tracked for the success or
                // failure broadcast.
                if (msgItem.getStatus() == 0) {
                    mSendingMap.put(msgItem.getUuid(), entity);
                }
            }
        }
        return entitys;
    }

    /**
     * Reused buffers that changeCT overwrites with each service message it parses.
     */
    List<ServiceMessageChild> mServiceMsgChild = new ArrayList<ServiceMessageChild>();
    List<String> mSerMsgImageUrls = new ArrayList<String>();

    /**
     * Counts whisper messages that have a start timestamp, time left and no delete flag. Stamped
     * ones with no time left, or already flagged, are deleted from the database instead. The count
     * replaces the current whispercount, so a reload of the list does not count a message twice.
     */
    private int initWhisperCountAndDelete() {

        if (null == mAdapter || null == mDataArrays) {
            stopTimer();
        } else {
            whispercount = 0;
            for (int i = 0; i < mDataArrays.size(); i++) {
                ChatMsgEntity entity = mDataArrays.get(i);
                if (entity.isSendWhisperType()) {
                    if (entity.getWhisperTimestamp() > 0) {
                        if (entity.getTimerLength() > 0
                                && !entity.isWhisperDelete())
                            whispercount++;
                        else
                            deleteSingleWhisperMsg(entity);
                    }
                }
            }
        }
        return whispercount;
    }

    /**
     * The first tick comes one second after this call, and the runnable then reposts itself.
     */
    public void startTimer() {
        handler.postDelayed(runnable, 1000);
        isTimerOpen = true;
    }

    PackageDao dao = new PackageDao(this);

    /**
     * 加载更多历史数据
     */
    protected void loadMoreHistory() {
        // Prepends one older page, anchored on the id of the current oldest entity. A short page
        // sets isEnd and gives the oldest visible row its time stamp, the new page's first row or
        // the existing first row when nothing came back. It also discards the unread jump block,
        // because the list no longer matches it.
        mPullListView.onRefreshComplete();
        AnXunIMChatActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                List<ChatMsgEntity> temp = new ArrayList<ChatMsgEntity>();
                int tempCount = 0;
                if (mDataArrays.size() > 0) {
                    id = mDataArrays.get(0).getId();
                    temp = msgConvertToEntity(mImServiceHelp.db_getMessage(
                            mTargetId, id, mTargetType, 1), false);
                    tempCount = temp.size();
                    if (tempCount < PAGE_COUNT) {

                        // The time goes on the first row of the new page when it has rows, and
                        // otherwise on the row that was already first.
                        isEnd = true;
                        if (mDataArrays.size() > 0) {
                            (tempCount > 0 ? temp : mDataArrays).get(0).setShowTime(true);
                        }
                    }
                    mDataArrays.addAll(0, temp);
                }
                if (llLocation.isShown()) {
                    if(mLocationDatas != null){
                        mLocationDatas.clear();
                        mLocationDatas = null;
                    }
                    llLocation.setVisibility(View.GONE);
                }
                if (tempCount > 0) {
                    mAdapter.notifyDataSetChanged();
                    // After the insert, row index tempCount is the row that was first before, so
                    // the view stays near what the user was reading instead of jumping to the top.
                    mListView.setSelectionFromTop(tempCount,
                            mListView.getHeight());
                } else {
                    mListView.setSelectionFromTop(1, mListView.getHeight());
                }

            }
        });
    }

    /**
     * Service content types 16 and 17 carry a ServiceMessage stored under the same uuid. Detail
     * type 2 parses its extra JSON as a child list, type 1 parses image_url as a list of URL
     * strings, and the result is attached to the entity.
     */
    private void changeCT(MessageHistory msHistory, ChatMsgEntity entity) {
        if (msHistory.getContent_type() == 16
                || msHistory.getContent_type() == 17) {
            ServiceMessage serviceMessage = mImServiceHelp.db_getServiceMessageMessage(msHistory.getUuid());
            if (serviceMessage != null) {
                if (serviceMessage.getDetail_type() == 2) {
                    mServiceMsgChild = new Gson().fromJson(serviceMessage.getExra(), new TypeToken<List<ServiceMessageChild>>() {
                    }.getType());
                    serviceMessage.appendmServiceMessageChilds(mServiceMsgChild);
                } else if (serviceMessage.getDetail_type() == 1) {
                    mSerMsgImageUrls = new Gson().fromJson(serviceMessage.getImage_url(), new TypeToken<List<String>>() {
                    }.getType());
                    serviceMessage.appendImageUrls(mSerMsgImageUrls);
                }
                entity.setServiceMessage(serviceMessage);
            }

        }
    }

    /**
     * The delete flag is set at once so later scans skip this entity, while the database delete is
     * posted to the main handler. Groups use the group delete call, and other types pass the
     * target type.
     */
    private void deleteSingleWhisperMsg(final ChatMsgEntity entity) {
        entity.setWhisperDelete(true);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mTargetType == 1) {
                    ImserviceHelp.getInstance().db_deleteGroupSelectedMessageHistory(
                            entity.chatId, entity.getRetry());
                } else {
                    ImserviceHelp.getInstance().db_deleteSelectedMessageHistory(entity.chatId, entity.getRetry(), mTargetType);
                }

            }
        });
    }

    /**
     * Zeroes the whisper count and removes the pending tick, so a later startTimer begins a fresh
     * schedule.
     */
    public void stopTimer() {
        whispercount = 0;
        if (runnable != null)
            handler.removeCallbacks(runnable);
        isTimerOpen = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the active-chat id set in onResume and stops any voice message that is playing.
        PushService.setIsInChat(MainApplication.getInstance(), 0L);
        AudioLoader.getInstance().stopCurrentPlaying();
    }



    /**
     * Back first closes an open live list, and only a second back stops the whisper timer and
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if(mAnXunLiveManager != null
                && mAnXunLiveManager.isShowLiveList()){
            mAnXunLiveManager.closeLiveList();
        }else {
            stopTimer();

            finish();
        }
    }

    /**
     * Called once from onCreate. The chat receiver and the connectivity receiver are registered
     * together, and a failure in either is only logged.
     */
    private void registerReceiver() {
        try {
            registerChatReceiver();
            registerReceiver(mReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the chat receiver once and registers it for new-message, revoke and change-to-local
     * broadcasts. With RECEIVER_NOT_EXPORTED the registration does not receive broadcasts sent by
     * other apps. New messages go to dealOnlineMessage and IMAddMsgReceiver, and revokes are
     * parsed for uuid and tip.
     */
    private void registerChatReceiver() {
        if (null == chatMsgReceiver)
            chatMsgReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String data = intent.getStringExtra("data");
                    String action = intent.getAction();

                    if (BroadcastUtil.ACTION_MSG.equals(action)) {
                        CrashHandler.getInstance().saveInfo(data, "广播收到聊天消息");
                        dealOnlineMessage(context, intent, data);
                        IMAddMsgReceiver.onReceive(context, intent);
                    } else if (BroadcastUtil.ACTION_MSG_REVOKE.equals(action)) {
                        try {
                            JSONObject object = new JSONObject(data);
                            String uuid = JsonUtils.getJsonString(object, "uuid");
                            String tip = JsonUtils.getJsonString(object, "tip");
                            dealRevokeMessage(uuid, tip);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if(AnXunLivePresenter.ACTION_ANXUN_CHANGE_TO_LOCAL.equals(action)){
                    }
                }
            };

        IntentFilter msgFilter = new IntentFilter(BroadcastUtil.ACTION_MSG);
        msgFilter.addAction(BroadcastUtil.ACTION_MSG_REVOKE);
        msgFilter.addAction(AnXunLivePresenter.ACTION_ANXUN_CHANGE_TO_LOCAL);
        ContextCompat.registerReceiver(this, chatMsgReceiver, msgFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }




    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the target intent so the same conversation can be read back after the activity is
        // recreated.
        outState.putParcelable("intent", mIntent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Intent intent = savedInstanceState.getParcelable("intent");
        getIntentData(intent);
    }

    /**
     * Reads the target type and id plus the search and share extras, then loads what each type
     * needs: the contact for private chats, the group for groups, or the service record for type
     * 4. A missing record shows a toast, deletes the recent-conversation entry and goes to the
     * main screen. isMsgNotify is true unless the record's notify flag is 1, or for services
     * unless by3 is set to something other than "0".
     */
    private void getIntentData(Intent intent) {
        if (intent != null) {
            mIntent = intent;
            mTargetId = intent.getLongExtra(EXTRA_TARGET_ID, 0L);
            mTargetType = intent.getIntExtra(EXTRA_TARGET_TYPE, 6);
            from_business_page = intent.getBooleanExtra("from_business_page", false);
            isFromSearch = intent.getBooleanExtra(FROM_SEARCH_TARGET, false);
            if (isFromSearch) {
                msgId = intent.getIntExtra(EXTRA_MSG_ID, 0);
            }
            mMessageRecent = ImserviceHelp.getInstance().db_findMessageRecent(mTargetId, mTargetType);
            if (mMessageRecent != null) {
                mBubbleNum = mMessageRecent.getBubble_num();
            } else {
                mBubbleNum = 0;
            }

            if (mTargetType == 0) {//私聊
                mContact = ImserviceHelp.getInstance().db_getContactById(mTargetId);
                if (mContact == null) {
                    Toast.makeText(getApplicationContext(), "读取用户信息失败", Toast.LENGTH_SHORT).show();
                    ImserviceHelp.getInstance().deleteMessageRecent(mTargetType, mTargetId);
                    IMIntentUtil.gotoMainActivity(this);
                } else {
                    mTargetIcon = mContact.getAvatar();
                    mTargetName = ContactModelUtil.getShowName(mContact);
                    isMsgNotify = mContact.getIs_news_notify() == 1 ? false : true;
                }
            } else if (mTargetType == 1) {//群聊
                // Opening a group resets by1 on its recent-conversation record to "0" and saves
                // it.
                if (mMessageRecent != null) {
                    mMessageRecent.setBy1("0");
                    ImserviceHelp.getInstance().db_updateRecent(mMessageRecent);
                }
                mGroup = ImserviceHelp.getInstance().db_findGroup(mTargetId);
                if (mGroup == null) {//直播间不存在
                    Toast.makeText(getApplicationContext(), "视频房间正在创建中，请您稍后重试。", Toast.LENGTH_SHORT).show();
                    AnXunLiveManager anXunLiveManager = AnXunLiveManager.getAnXunLiveManager();
                    // A missing group that is the room currently being streamed also has its live
                    // stream stopped.
                    if (null != anXunLiveManager && anXunLiveManager.getRoomid() == mTargetId.longValue()) {//当前直播的房间即此房间时停止直播
                        anXunLiveManager.stopLive();
                    }
                    ImserviceHelp.getInstance().deleteMessageRecent(mTargetType, mTargetId);
                    IMIntentUtil.gotoMainActivity(this);
                } else {//直播间存在
                    mTargetName = mGroup.getGroup_nick_name();
                    isMsgNotify = mGroup.getIs_news_notify() == 1 ? false : true;
                }
            } else if (mTargetType == 4) {
                mServiceMsgRe = ImserviceHelp.getInstance().db_getTargetServiceMsgRe(mTargetId);
                if (mServiceMsgRe == null) {
                    Toast.makeText(getApplicationContext(), "该服务号不存在", Toast.LENGTH_SHORT).show();
                    ImserviceHelp.getInstance().deleteMessageRecent(mTargetType, mTargetId);
                    IMIntentUtil.gotoMainActivity(this);
                } else {
                    mTargetName = mServiceMsgRe.getService_name();
                    mTargetIcon = mServiceMsgRe.getService_avatar();
                    isMsgNotify = (mServiceMsgRe.getBy3() == null || mServiceMsgRe.getBy3().equals(
                            "0")) ? true : false;
                }
            }
            mShareCount = intent.getIntExtra("share_count", 0);
        }
    }

    /**
     * 获得窗口的宽高
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The size is read only once the window has focus, after layout has given the root its
            // real dimensions.
            containerHeight = mActivityRoot.getHeight();
            containerWidth = mActivityRoot.getWidth();
        }
    }

    /**
     * Besides answering, it shows a short wait toast when a voice recording is in progress.
     */
    public boolean isRecording() {
        if (mAnXunChatRecordManager != null && mAnXunChatRecordManager.isRecording()) {
            PririTorToast.showShort(this, "正在录制语音，请稍后...");
            return true;
        }
        return false;
    }
    @Override
    public void finish() {
        // Bubble counts for this conversation are cleared on a pool thread so finishing is not
        // delayed, and the whisper timer is stopped before the activity ends.
        if (mTargetId != null && mTargetId != 0) {
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ImserviceHelp.getInstance().db_clearMessageRecentBubble(mTargetId, mTargetType);

                }
            });
        }
        stopTimer();
        super.finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            // Hides the keyboard, and for groups registers this screen as the static detail-change
            // listener before opening group details with the business values. Those values stay
            // null until isBindSns has run.
            case R.id.im_chat_more:// 点击下拉框
                SYInputMethodManager mSyInputMethodManager = new SYInputMethodManager(this);
                mSyInputMethodManager.hideSoftInput();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                if (mTargetType == 1) {
                    NewGroupDetailsActivity.mDetailChangeListener = this;
                    IMIntentUtil.GroupDetailsActivity(this, mGroup, isBindSnsType, open_invite, open_check, entry_condtion, org_alias, alias_name, role);
                }
                break;
            case R.id.lllocation:
                // Replaces the whole list with the unread block and hides the banner. After 500 ms
                // it scrolls smoothly to the top over 500 ms, so the adapter has laid out the new
                // rows first.
                if(mLocationDatas != null && mLocationDatas.size() > 0){
                    mDataArrays.clear();
                    mDataArrays.addAll(mLocationDatas);
                    mLocationDatas.clear();
                    mLocationDatas = null;
                    llLocation.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();

                    mPullListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.smoothScrollToPositionFromTop(0, 0, 500);
                        }
                    }, 500);
                }

                break;
            case R.id.btn_anxun_im_photo:
                if(mAnXunChatRecordManager != null && mAnXunChatRecordManager.isRecording()){
                    PririTorToast.showShort(this, "正在录制语音，请稍后...");
                    return;
                }
                if (isFastDoubleClick())
                    return;
                // The chat receiver is unregistered before the picker opens, and onResume
                // registers it again and reloads history on return.
                unRegisterChatReceiver();
                pickFromLocal();
                break;
            case R.id.btn_anxun_im_live:
                if (isFastDoubleClick())
                    return;
                tv_change_to_local.setVisibility(View.VISIBLE);
                if(mAnXunLiveManager != null){
                    if(mAnXunChatRecordManager != null && mAnXunChatRecordManager.isRecording()){
                        PririTorToast.showShort(this, "正在录制语音，请稍后...");
                        return;
                    }
                    if(!mAnXunLiveManager.hasLiving()){
                        PririTorToast.showShort(this, "正在加载直播，请稍后...");
                        return;
                    }
                    // The live list opens after a 500 ms delay, and only when a live stream exists
                    // and no voice recording is running.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAnXunLiveManager.openLiveList();
                        }
                    }, 500);
                }
                break;
            case R.id.btn_anxun_im_camera:
                if(mAnXunChatRecordManager != null && mAnXunChatRecordManager.isRecording()){
                    PririTorToast.showShort(this, "正在录制语音，请稍后...");
                    return;
                }
                if (isFastDoubleClick())
                    return;
                // The static flag blocks the change-to-local button until onActivityResult clears
                // it, and the live stream is stopped before the camera takes over.
                AnXunLiveManager.START_SEND_MESSAGE_ACTIION = true;
                tv_change_to_local.setVisibility(View.VISIBLE);
                if (mAnXunLiveManager != null) {
                    mAnXunLiveManager.stopLive();
                    needStartLocalPreview = true;
                }
                unRegisterChatReceiver();
                takePicture();
                break;
            case R.id.btn_anxun_im_video_record:
                try{
                    if(mAnXunChatRecordManager != null && mAnXunChatRecordManager.isRecording()){
                        PririTorToast.showShort(this, "正在录制语音，请稍后...");
                        return;
                    }
                    if (isFastDoubleClick())
                        return;
                    AnXunLiveManager.START_SEND_MESSAGE_ACTIION = true;
                    tv_change_to_local.setVisibility(View.VISIBLE);
                    // Without camera and audio permission, the recorder opens only from the grant
                    // callback, and this click returns after showing the dialog.
                    if(!AllPermissionUtils.checkPermissionsGroup(this, AllPermissionUtils.getAllPermission("摄像头", "录音"))) {
                        PermisionDialog.showFirstDialog(this, "\"" + CommonAppConfig.getInstance().getAppCnName() + "\"想访问您的相机和录音信息，用于小视频录制功能", new CommonCallback() {
                            @Override
                            public void callback(Object obj) {
                                permissionCheck(AllPermissionUtils.getAllPermission("摄像头", "录音"), 0, new BaseActivity.PermissionListener() {
                                    @Override
                                    public void doRequestSuccess() {
                                        if (mAnXunLiveManager != null) {
                                            mAnXunLiveManager.stopLive();
                                            needStartLocalPreview = true;
                                        }
                                        mHandler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                CameraActivity.invoke(AnXunIMChatActivity.this, 15,
                                                        false, REQUEST_CODE_VIDEO_RECORD);

                                                unRegisterChatReceiver();
                                            }
                                        }, 500);
                                    }

                                    @Override
                                    public void doRequestFail() {
                                        PermisionDialog.showRefuseDialog(AnXunIMChatActivity.this, "您已拒绝相机和录音授权，无法使用小视频录制功能");
                                    }
                                });
                            }
                        });
                        return;
                    }
                    if (mAnXunLiveManager != null) {
                        mAnXunLiveManager.stopLive();
                        needStartLocalPreview = true;
                    }
                    // The recorder opens 500 ms after the live stream is stopped, and the chat
                    // receiver is unregistered right after the launch.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            CameraActivity.invoke(AnXunIMChatActivity.this, 15, false, REQUEST_CODE_VIDEO_RECORD);

                            unRegisterChatReceiver();
                        }
                    }, 500);
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.btn_anxun_swap_audio_recorder:
                needStartLocalPreview = true;
                Log.e("clickanxun","dianji");
                swapAudioLayout();
                break;
            case R.id.tv_change_to_local:
                // Ignored while a photo or video send is in progress or no live stream exists.
                // Otherwise it switches the stream to the local default unless it already is.
                if(AnXunLiveManager.START_SEND_MESSAGE_ACTIION){
                    return;
                }
                if(!mAnXunLiveManager.hasLiving()){
                    return;
                }
                if (mAnXunLiveManager != null && !mAnXunLiveManager.isDefaultToLocal()) {
                    mAnXunLiveManager.changeDefaultToLocal();
                }
                tv_change_to_local.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * Rejects a click within 800 ms of the last accepted one, or within 1000 ms of entering a
     * room. Example: accepted at t=1000 and again at t=1500 gives 500 < 800, so it is rejected and
     * lastClickTime stays 1000, so t=1900 is also rejected while t=1850 and later than 1800 pass.
     */
    public static boolean isFastDoubleClick() {
        if (isFastEnterRoomClick()) {
            return true;
        }
        double time = System.currentTimeMillis();
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastEnterRoomClick() {
        if (System.currentTimeMillis() - lastEnterRoomTime < 1000.0) {
            // A rejected click close to room entry restarts the live push as a side effect.
            AnXunLiveManager.reStartLivePush();
            return true;
        }
        return false;
    }
    private void pickFromLocal() {
        Intent intent = new Intent(this,
                CircleSelImgGroupActivity.class);
        // Opens the app's own image chooser for CODE_PICK_PIC. A multi-select comes back with
        // RESULT_MULTI instead of RESULT_OK.
        intent.putExtra("piclen", 0);
        startActivityForResult(intent, CODE_PICK_PIC);
    }

    /**
     * Inserts an empty MediaStore image row to get a URI for the camera app to write into. A toast
     * appears when no camera app can handle the intent or when the row cannot be created.
     */
    private void takePicture() {
        try {
            imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            if (imageFileUri != null) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                if (Utils.isIntentSafe(this, intent)) {
                    startActivityForResult(intent, CODE_TAKE_PIC);
                } else {
                    PririTorToast.makeText(this,
                            getString(R.string.dont_have_camera_app),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                PririTorToast.makeText(this,
                        getString(R.string.cant_insert_album),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            PririTorToast.makeText(this,
                    getString(R.string.cant_insert_album),
                    Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Toggles between the voice recorder and the function buttons, turning the swap button half a
     * turn each time over 100 ms. isAudioShow starts true, so the first tap hides the recorder.
     */
    private void swapAudioLayout() {
        ObjectAnimator rotation;
        if(isAudioShow){
            say.setVisibility(View.GONE);
            rl_anxun_function_layout.setVisibility(View.VISIBLE);
            rotation = ObjectAnimator.ofFloat(mBtnAnXunSwapAudio, "rotation", 0f, 180f);
            isAudioShow = false;
        }else{
            say.setVisibility(View.VISIBLE);
            rl_anxun_function_layout.setVisibility(View.GONE);
            isAudioShow = true;
            rotation = ObjectAnimator.ofFloat(mBtnAnXunSwapAudio, "rotation", 180f, 360f);
        }
        rotation.setDuration(100);
        rotation.start();

    }

    private boolean isAudioShow = true;
    /**
     * One countdown tick. Each active whisper loses one unit of time, and any that reach zero are
     * removed through the iterator, deleted in the database and taken off whispercount. Removing
     * through the iterator keeps the loop valid while the list shrinks.
     */
    private void updateWhisperTime() {
        if (null == mAdapter || null == mDataArrays) {
            stopTimer();
        } else {
            boolean isModify = false;
            ChatMsgEntity info = null;
            for (Iterator<ChatMsgEntity> iter = mDataArrays.iterator(); iter
                    .hasNext(); ) {
                info = iter.next();
                if (null != info) {
                    if (info.isSendWhisperType()
                            && info.getWhisperTimestamp() > 0
                            && !info.isWhisperDelete()) {
                        isModify = true;
                        if (info.getTimerLength() > 0) {
                            info.setTimerLength(info.getTimerLength() - 1);
                        } else {
                            iter.remove();
                            deleteSingleWhisperMsg(info);
                            whispercount--;
                        }
                    }
                }
                if (isModify) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Turns every entity whose uuid matches into a tip row: its text becomes JSON of the tip with
     * an empty jump type, its type becomes 27 and its temp text marks it as a tip.
     */
    private void dealRevokeMessage(String uuid, String tip) {
        if(mDataArrays != null){
            for(ChatMsgEntity chatMsgEntity : mDataArrays){
                if(chatMsgEntity.UUId.equals(uuid)){
                    MsgContent content = new MsgContent();
                    content.setText(tip);
                    content.setJumpType("");
                    chatMsgEntity.setText(JsonUtils.getJson().toJson(content));
                    chatMsgEntity.setType(27);
                    chatMsgEntity.setTempText("tip");//临时标识字段
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 处理在线消息的更新
     */
    private synchronized void dealOnlineMessage(Context context, Intent intent, String data) {
        if (data == null) {
            return;
        }

        MessageHistory msHistory = getMsHistory(data);
        if (msHistory == null) {
            return;
        }
        if (BroadcastUtil.ACTION_MSG_SEND_FAIL.equals(msHistory.getAction())) {
            Message message = new Message();
            message.obj = msHistory;
            message.what = DELAY_SHOW_SEND_FAIL;

            //缓存消息实体
            MessageHistoryDaoHelper dao = MessageHistoryDaoHelper.getInstance(this);
            // A send failure is shown at once when the cached row is more than 3 s old, and
            // otherwise after a 3000 ms delay. Example: a message saved 1 s ago has its failure
            // shown 3 s from now.
            MessageHistory msgCache = dao.find(msHistory.getUuid(), mUserId);
            if (msgCache != null
                    && System.currentTimeMillis() - msgCache.getDate() > 3000) {
                mHandler.sendMessage(message);

            } else {
                mHandler.sendMessageDelayed(message, 3000);

            }

        } else if (BroadcastUtil.ACTION_MSG_ADD.equals(msHistory.getAction())) {
            newMsgReceiver();
        } else if (BroadcastUtil.ACTION_MSG_SEND_SUCCESS.equals(msHistory
                .getAction())) {
            msgSuccessReceiver(msHistory);
        } else if (BroadcastUtil.ACTION_MSG_SEND_ERROR_NOTFRIEND
                .equals(msHistory.getAction())) {// 发送消息失败:对方已拒收陌生人消息
            if (mTargetId.longValue() == msHistory.getChat_id()) {
                dfNotFriendReceiver(msHistory);
            }
        } else if (BroadcastUtil.ACTION_MSG_ADD_ONLINE.equals(msHistory
                .getAction())) {// 收到对方的聊天消息

            long targetID = msHistory.getChat_id();
            // Only private and group messages with a real chat id and a content type other than
            // 1001 count toward unread totals.
            if ((msHistory.getChat_type() == 1 || msHistory.getChat_type() == 0)
                    && msHistory.getContent_type() != 1001
                    && msHistory.getChat_id() != 0
            ) {
                // A message for another conversation raises the shared "bubblenum" total, which
                // feeds the unread dot shown by loadBubbleData.
                if (targetID != mTargetId.longValue()) {// 其他会话的消息
                    silding_contactcount.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor = mBubbleSp.edit();
                    editor.putInt("bubblenum", mBubbleSp.getInt("bubblenum", 0) + 1);
                    editor.commit();
                } else {
                    // Content types 27 and 35 neither raise this conversation's unread count nor
                    // vibrate.
                    if (msHistory.getContent_type() != 27 && msHistory.getContent_type() != 35) {
                        mBubbleNum++;
                        // Vibration needs the push switch on and either vibration enabled with
                        // notifications on for this conversation, or by1 equal to "1" on the
                        // message.
                        if (sysp.getBoolean("pushSwitch", true) && ((sysp.getBoolean("zensarix_push_vibrate", true) && isMsgNotify) || (msHistory
                                .getBy1() != null && msHistory.getBy1().equals("1")))) {
                            mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            long now = System.currentTimeMillis();
                            // Vibrations closer together than BroadcastUtil.TIME_GAP are dropped.
                            // mLastVibrateTime moves forward only when a vibration actually happens.
                            boolean isFastVibrate = (now - mLastVibrateTime) < BroadcastUtil.TIME_GAP;
                            if (!isFastVibrate) {
                                mVibrator.vibrate(800);
                                mLastVibrateTime = now;
                            }
                        }
                    }

                }

            }
            // Called for every online message, including those for other conversations;
            // onlineMsgReceiver itself filters by target id and type.
            onlineMsgReceiver(msHistory);
        }
    }

    /**
     * Builds the record field by field from the broadcast JSON. If that throws, the whole string
     * is parsed with Gson instead, and null is returned when both fail.
     */
    protected MessageHistory getMsHistory(String data) {
        try {

            MessageHistory msgHistory = new MessageHistory();
            JSONObject json = new JSONObject(data);
            msgHistory.setAction(JsonUtils.getJsonString(json, "action"));
            msgHistory.setId(JsonUtils.getJsonLong(json, "id"));
            msgHistory.setMyid(JsonUtils.getJsonLong(json, "myid"));
            msgHistory.setChat_id(JsonUtils.getJsonLong(json, "chat_id"));
            msgHistory.setChat_type(JsonUtils.getJsonInt(json, "chat_type"));
            msgHistory.setContent(JsonUtils.getJsonString(json, "content"));
            msgHistory.setContent_type(JsonUtils.getJsonInt(json, "content_type"));
            msgHistory.setDate(JsonUtils.getJsonLong(json, "date"));
            msgHistory.setSession_order(JsonUtils.getJsonLong(json, "session_order"));
            msgHistory.setUuid(JsonUtils.getJsonString(json, "uuid"));
            msgHistory.setStatus(JsonUtils.getJsonInt(json, "status"));
            msgHistory.setSender(JsonUtils.getJsonLong(json, "sender"));
            msgHistory.setBy1(JsonUtils.getJsonString(json, "by1"));
            msgHistory.setBy2(JsonUtils.getJsonString(json, "by2"));
            msgHistory.setBy3(JsonUtils.getJsonString(json, "by3"));
            msgHistory.setBy4(JsonUtils.getJsonString(json, "by4"));
            msgHistory.setContentforat(JsonUtils.getJsonString(json, "contentforat"));
            msgHistory.setFileMsgId(JsonUtils.getJsonLong(json, "fileMsgId"));
            msgHistory.setPushFrom(JsonUtils.getJsonString(json, "pushFrom"));
            return msgHistory;
        } catch (Exception e) {
            try {
                return new Gson().fromJson(data,
                        new TypeToken<MessageHistory>() {
                        }.getType());
            } catch (Exception e2) {

                return null;
            }
        }
    }

    /**
     * Reads rows newer than mCurSessionOrd on a pool thread and converts them in append order. The
     * result is handed to readHandler so the list is only changed on the main thread.
     */
    private void newMsgReceiver() {
        ThreadPoolUtil.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                List<ChatMsgEntity> entitys = msgConvertToEntity(mImServiceHelp.
                        db_getMessage(mTargetId, mCurSessionOrd, mTargetType, 2), true);
                Message message = Message.obtain(readHandler);
                message.what = READ_MSG;
                message.obj = entitys;
                readHandler.sendMessage(message);
            }
        });


    }

    private static final int READ_MSG = 242;
    /**
     * Appends rows from newMsgReceiver on the main thread, then moves the session cursor to the
     * new last entity.
     */
    private Handler readHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case READ_MSG:
                    List<ChatMsgEntity> entitys = (List<ChatMsgEntity>) msg.obj;
                    mDataArrays.addAll(entitys);
                    mAdapter.notifyDataSetChanged();
                    refreshSessionOrd();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Handled by mHandler, which sends the delayed failure to msgFailedReceiver.
     * onDestroy removes pending messages by this value.
     */
    private static final int DELAY_SHOW_SEND_FAIL = 3;

    /**
     * Marks a pending send as delivered and removes it from mSendingMap, dating it now when it has
     * no date and stamping it by the 10-minute rule. It moves the session cursor to the server's
     * order and starts the whisper countdown: 30 for whisper pictures (1510) and 10 otherwise.
     * updateWhisper ignores messages that are not whispers.
     */
    private void msgSuccessReceiver(MessageHistory msHistory) {
        if (msHistory == null) {
            return;
        }
        ChatMsgEntity cme = mSendingMap.remove(msHistory.getUuid());
        if (cme != null) {
            if (cme.getDate() == 0L) {
                cme.setDate(System.currentTimeMillis());
            }
            if (Math.abs(cme.getDate() - maxShowTimeItem) > DURATION) {
                cme.setShowTime(true);
                maxShowTimeItem = cme.getDate();
            }
            cme.setSuccess();
            cme.setSessionOrd(msHistory.getSession_order());
            mCurSessionOrd = msHistory.getSession_order();
        }
        if (cme != null) {
            if (cme.getType() == 1510) {
                updateWhisper(cme, 30);
            } else if (cme.getType() == 1210) {
                updateWhisper(cme, 10);
            } else {
                updateWhisper(cme, 10);
            }
        }
        mAdapter.notifyDataSetChanged();
        if (mTargetId != null && mTargetId != 0) {
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ImserviceHelp.getInstance().db_clearMessageRecentBubble(mTargetId, mTargetType);
                }
            });
        }
    }

    /**
     * Appends the not-friend failure record itself as a row, so the user sees why the send failed.
     */
    private void dfNotFriendReceiver(MessageHistory msHistory) {
        mDataArrays.add(new ChatMsgEntity(msHistory));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a live message to the list only when it belongs to this conversation, matched by both
     * id and type. The icon follows the chat type, and for groups the sender comes from the by2
     * member JSON. A row with null text shows an error toast, and a group removal notice sends the
     * user to the main screen.
     */
    private void onlineMsgReceiver(MessageHistory msHistory) {
        if (mTargetId != null && mTargetId.equals(msHistory.getChat_id())
                && mTargetType == msHistory.getChat_type()) {
            ChatMsgEntity cme = new ChatMsgEntity(msHistory);
            if (mTargetType == 0) {
                if (cme.isComMsg()) {
                    cme.setIconUrl(mTargetIcon);
                } else {
                    cme.setIconUrl(SYUserManager.getInstance().getUser().image());
                }

            } else if (mTargetType == 1) {
                // An incoming group message also resets by1 on the recent-conversation record to
                // "0".
                ImserviceHelp.getInstance().db_updateRecentBy1(msHistory.getChat_id(), mUserId, "0");
                if (!TextUtils.isEmpty(msHistory.getBy2())) {
                    String jsonMember = msHistory.getBy2();
                    GroupMember member = new Gson().fromJson(jsonMember, new TypeToken<GroupMember>() {
                    }.getType());
                    cme.setIconUrl(member.getUserImage());
                }

            } else if (mTargetType == 4) {
                changeCT(msHistory, cme);
                cme.setIconUrl(mTargetIcon);
            }
            if (cme.getDate() == 0L) {
                cme.setDate(System.currentTimeMillis());
            }
            // Applies the same 10-minute stamp rule as history, measured against maxShowTimeItem.
            if (Math.abs(cme.getDate() - maxShowTimeItem) > DURATION) {
                cme.setShowTime(true);
                maxShowTimeItem = cme.getDate();
            }

            mDataArrays.add(cme);
            if (llLocation != null) {
                llLocation.setVisibility(View.GONE);
            }

            mAdapter.notifyDataSetChanged();

            if (cme.getText() == null) {
                Toast.makeText(this, getString(R.string.im_operat_fail), Toast.LENGTH_LONG).show();
            } else if (mTargetType == 1
                    && cme.getText().equals("您已经不在群组了.")) {
                Toast.makeText(this, "抱歉,您被请出该群", Toast.LENGTH_LONG).show();
                IMIntentUtil.gotoMainActivity(this);
            }
        }
    }

    /**
     * Starts a whisper countdown only for whisper types. It sets the remaining length, stores the
     * start time in the database by retry id and type, counts the whisper and starts the timer if
     * it is idle.
     */
    public void updateWhisper(ChatMsgEntity cme, long length) {
        if (null != cme && cme.isSendWhisperType()) {
            cme.setTimerLength(length);
            long timestamp = Calendar.getInstance().getTimeInMillis();
            cme.setWhisperTimestamp(timestamp);
            if (mImServiceHelp != null) {
                mImServiceHelp.db_updateMessageHistoryTime(cme.getRetry(),
                        cme.getType(), mTargetId, timestamp);
            }
            whispercount++;
            if (!isTimerOpen) {
                startTimer();
            }
        }
    }

    /**
     * Marks a pending send as failed without removing it from mSendingMap, so a later success for
     * the same uuid can still find it.
     */
    public void msgFailedReceiver(MessageHistory msHistory) {
        if (msHistory == null) {
            return;
        }
        ChatMsgEntity cme = mSendingMap.get(msHistory.getUuid());
        if (cme != null) {
            if (cme.getDate() == 0L) {
                cme.setDate(System.currentTimeMillis());
            }
            cme.setFailed();
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent rebuilds the whole screen through initAll, including the content view, for
        // the new target.
        initAll(intent);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the shared fill flag and isEnd so the next onResume reloads history from the
        // first page, and stops any recording in progress.
        isFillListData = true;
        isEnd = false;
        if (mAnXunChatRecordManager != null) {
            mAnXunChatRecordManager.stopMakeRecord();
        }
        if (isFinishing()) {
            // The static org alias is cleared only when the screen is really closing, not when it
            // is only hidden.
            ContextUtil.org_alias = "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result, including cancellation, clears the send-in-progress flag and restarts the
        // live push, because the camera, picker and video actions stopped it.
        AnXunLiveManager.START_SEND_MESSAGE_ACTIION = false;
        AnXunLiveManager.reStartLivePush();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_PICK_PIC:// 本地图库返回
                    if (intent == null) {
                        return;
                    }
                    try {
                        String filePath = Utils
                                .getPicPathFromUri(intent.getData(), this);
                        String filename = ImageUtil.getFileName(filePath);

                        if (TextUtils.isEmpty(filename)) {
                            filename = System.currentTimeMillis() + "";
                        }
                        Bitmap photoCompress = ImageHelper
                                .resize(new File(filePath));
                        boolean isVertical;
                        float image_height, image_width;
                        // An image counts as horizontal only when its height is less than its
                        // width, so 800x600 gives false for isVertical while a square image counts
                        // as vertical.
                        if (photoCompress.getHeight() < photoCompress.getWidth()) {
                            isVertical = false;
                            image_height = photoCompress.getHeight();
                            image_width = photoCompress.getWidth();

                        } else {
                            isVertical = true;
                            image_height = photoCompress.getHeight();
                            image_width = photoCompress.getWidth();
                        }
                        // The compressed bitmap is saved into the message cache folder and the
                        // same file is then rewritten at quality 60, which is the file sent.
                        ImageUtil.saveBitmap(mContext, photoCompress, MsgUtils.getCachePathFile(this), filename + ".jpg");
                        File temp = new File(MsgUtils.getCachePathFile(this), filename + ".jpg");
                        ImageHelper.writeToFile(photoCompress, temp/* path */, 60/* quality */);
                        imageFileUri = null;
                        addPic(temp.getAbsolutePath(), temp.getAbsolutePath(),
                                isVertical, image_width, image_height);
                    } catch (Exception e) {
                        try {
                            PririTorToast.makeText(this, "无法选择此图片",
                                    Toast.LENGTH_SHORT).show();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                case CODE_TAKE_PIC:// 拍摄照片返回
                    try {
                        if (imageFileUri != null) {
                            String filePath = Utils.getPicPathFromUri(
                                    imageFileUri, this);
                            Bitmap photo = ImageHelper.resize(new File(filePath));
                            // The photo is rotated by the degree read from the file, so a picture
                            // taken sideways is sent upright.
                            int degree = ImageUtil.readPictureDegree(filePath);
                            photo = ImageUtil.rotaingImageView(degree, photo);

                            String filename = ImageUtil.getFileName(filePath);

                            boolean isVertical;
                            float image_height, image_width;
                            if (photo.getHeight() < photo.getWidth()) {
                                isVertical = false;
                                image_height = photo.getHeight();
                                image_width = photo.getWidth();
                            } else {
                                isVertical = true;
                                image_height = photo.getHeight();
                                image_width = photo.getWidth();
                            }
                            String path = MsgUtils.saveImage(this, filename, photo);
                            addPic(path, path, isVertical, image_width,
                                    image_height);

                        } else {
                            PririTorToast
                                    .makeText(
                                            this,
                                            getResources().getString(
                                                    R.string.self_get_image_error),
                                            Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_VIDEO_RECORD:// 小视频录制返回
                    try {
                        addShortVideo(
                                intent.getStringExtra("local_video_path"),
                                "",
                                intent.getStringExtra("local_photo_path"),
                                "",
                                intent.getStringExtra("video_sum_time"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else {
            try {
                // A multi-select returns RESULT_MULTI rather than RESULT_OK. Each image is
                // compressed, saved and stored as a message on a worker thread, then shown through
                // mImageHandler with code 1, and the full list is sent with code 2 once the loop
                // ends.
                if (resultCode == CircleSelImgGroupActivity.RESULT_MULTI) {// 图片多选返回
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                ArrayList<String> imgpaths = intent
                                        .getStringArrayListExtra("imgseldata");
                                List<ImageUrlInfo> imgList = new ArrayList<ImageUrlInfo>();
                                for (int i = 0; i < imgpaths.size(); i++) {
                                    String filePath = null;
                                    try {
                                        filePath = imgpaths.get(i);
                                        String filename = ImageUtil
                                                .getFileName(filePath);
                                        if (TextUtils.isEmpty(filename)) {
                                            filename = System
                                                    .currentTimeMillis() + "";
                                        }
                                        boolean isVertical;
                                        float image_height, image_width;
                                        ImageUtil
                                                .extractThumbNail(filePath);
                                        Bitmap photoCompress = ImageHelper
                                                .resize(new File(filePath));
                                        if (photoCompress.getHeight() < photoCompress.getWidth()) {
                                            isVertical = false;
                                            image_height = photoCompress
                                                    .getHeight();
                                            image_width = photoCompress
                                                    .getWidth();

                                        } else {
                                            isVertical = true;
                                            image_height = photoCompress
                                                    .getHeight();
                                            image_width = photoCompress
                                                    .getWidth();
                                        }
                                        String path = MsgUtils
                                                .saveImage(mContext, filename,
                                                        photoCompress);
                                        ImageUrlInfo imgInfo = new ImageUrlInfo();
                                        imgInfo.setPic_file_path(path);
                                        imgInfo.setVertical(isVertical);
                                        imgInfo.setMinHeight(image_height);
                                        imgInfo.setMinWidth(image_width);
                                        ChatMsgEntity entity = getEntity();
                                        entity.setText(getPicJson(imgInfo.getPic_file_path(), imgInfo.getPic_file_path(),
                                                imgInfo.isVertical(), imgInfo.getMinWidth(),
                                                imgInfo.getMinHeight()));
                                        if (isWhisper) {
                                            entity.setType(1510);
                                        } else {
                                            entity.setType(15);
                                        }
                                        entity.setUrl(imgInfo.getPic_file_path());
                                        entity.setMinHeight(imgInfo.getMinHeight());
                                        entity.setMinWidth(imgInfo.getMinWidth());
                                        // Marks a send in progress for the shared detail state, as
                                        // addPic and addShortVideo also do.
                                        AnXunIMChatActivity.isDetailOpen = 2;
                                        entity.setSendId(mUserId);
                                        // 缓存到数据库的uuid要与传递到服务器的uuid保持一致
                                        String uuid;
                                        uuid = ImserviceHelp
                                                .getInstance()
                                                .im_saveMessage(
                                                        mTargetType,
                                                        mTargetId,
                                                        entity.getType(),
                                                        entity.getText(),
                                                        entity.getRetry());
                                        imgInfo.setChatMsgEntity(entity);
                                        if (uuid != null) entity.UUId = uuid;
                                        imgInfo.setChatMsgEntity(entity);
                                        imgList.add(imgInfo);
                                        android.os.Message showMsg = new android.os.Message();
                                        showMsg.what = 0X01;
                                        showMsg.obj = imgInfo;
                                        mImageHandler.sendMessage(showMsg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PririTorToast.makeText(
                                                AnXunIMChatActivity.this,
                                                "无法选择此图片",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                                android.os.Message msg = new android.os.Message();
                                msg.what = 2;
                                msg.obj = imgList;
                                mImageHandler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Shows one picture by passing its entity through refresh, whose status decides whether it is
     * appended and tracked.
     */
    private void startShowItemImage(ImageUrlInfo msgInfo) {
        refresh(msgInfo.getChatMsgEntity());
    }

    private void startSendItemImage(List<ImageUrlInfo> msgImgList) {
        if (null != mMessageManager) {
            // Hands the whole picture list to MessageManager to send, starting at index 0.
            mMessageManager.sendAllImage(msgImgList, 0);
        }
    }

    private Handler mImageHandler;

    /**
     * Builds an outgoing picture entity, type 1510 in whisper mode and 15 otherwise, with the size
     * and path JSON, and saves it through MessageManager. The entity comes back through refresh.
     */
    private void addPic(String path, String localPath, boolean isVertical, float minWidth,
                        float minHeight) {
        ChatMsgEntity entity = getEntity();

        entity.setText(getPicJson(path, localPath, isVertical, minWidth, minHeight));
        if (isWhisper) {
            entity.setType(1510);
        } else {
            entity.setType(15);
        }
        entity.setUrl(path);
        entity.setMinHeight(minHeight);
        entity.setMinWidth(minWidth);
        AnXunIMChatActivity.isDetailOpen = 2;
        mMessageManager.saveImage(entity, localPath, isVertical, minWidth, minHeight);
    }

    /**
     * Builds a short-video entity of type 36. Its remote video and cover paths are empty strings
     * at this point, and MessageManager saves it with the local files and duration.
     */
    private void addShortVideo(String localVideoPath, String ossVideoPath, String localPhotoPath, String ossPhotoPath,
                               String timelength) {
        ChatMsgEntity entity = getEntity();

        entity.setText(getShortVideoJson(localVideoPath, ossVideoPath, localPhotoPath, ossPhotoPath, timelength));
        entity.setType(36);
        AnXunIMChatActivity.isDetailOpen = 2;
        mMessageManager.saveImageVideo(entity, localVideoPath, localPhotoPath, timelength);
    }



    /**
     * Base for every outgoing message: sender, target and chat type come from this screen's state
     * and the icon from the signed-in user. The caller sets type and text.
     */
    public ChatMsgEntity getEntity() {
        ChatMsgEntity cme = new ChatMsgEntity();
        cme.userId = mUserId;
        cme.chatId = mTargetId;
        cme.setSendId(mUserId);// 发送信息的人
        cme.setChatType(mTargetType);
        cme.setIconUrl(SYUserManager.getInstance().getUser().image());
        return cme;
    }


    /**
     * 格式化json数据
     *
     * @param path       路径
     * @param localPath  本地
     * @param isVertical 是否为竖版
     * @return String
     */
    private String getPicJson(String path, String localPath, boolean isVertical, float minWidth,
                              float minHeight) {
        JSONObject object = new JSONObject();
        try {
            object.put("url", path);
            object.put("localPath", localPath);
            object.put("isVertical", isVertical);
            object.put("image-height", minHeight);
            object.put("image-width", minWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    private String getShortVideoJson(String localVideoPath, String ossVideoPath, String localPhotoPath, String ossPhotoPath,
                                     String timelength) {
        // Remote paths may be empty at creation. The duration is stored as the string passed in.
        JSONObject object = new JSONObject();
        try {
            object.put("localVideoUrl", localVideoPath);
            object.put("ossVideoUrl", ossVideoPath);
            object.put("localPhotoUrl", localPhotoPath);
            object.put("ossPhotoUrl", ossPhotoPath);
            object.put("time", timelength);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Takes the session order of the last entity. An empty list leaves the cursor as it was.
     */
    protected void refreshSessionOrd() {
        if (mDataArrays.size() > 0)
            mCurSessionOrd = mDataArrays.get(mDataArrays.size() - 1)
                    .getSessionOrd();
    }

    /**
     * Called from group details when notifications are switched. A close value of true turns
     * incoming-message vibration off for this screen.
     */
    @Override
    public void msgNotifyChange(boolean close) {
        // 取反
        isMsgNotify = !close;
    }

    /**
     * Callback from MessageManager. Status 0 is a new pending send that is appended and tracked.
     * Status 3 is a resend already in the list, so it is reset to 0 and tracked again without
     * being appended. Status 1 is appended only. Any other status just redraws.
     */
    @Override
    public synchronized void refresh(ChatMsgEntity item) {
        Log.d("1111111", "IM refresh status:" + item.status);
        if (item.status == 0) {
            mDataArrays.add(item);
            if (llLocation != null) {
                llLocation.setVisibility(View.GONE);
            }

            mSendingMap.put(item.UUId, item);
        } else if (item.status == 3) {
            item.status = 0;
            mSendingMap.put(item.UUId, item);
        } else if (item.status == 1) {
            mDataArrays.add(item);
            if (llLocation != null) {
                llLocation.setVisibility(View.GONE);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showChangeToLocalButton(boolean isShow) {
        // The live manager decides when the change-to-local button is visible.
        tv_change_to_local.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the multi-image flow from onActivityResult: code 1 shows one picture, and code 2
     * sends the collected list. Messages are handled only while the weakly held activity is still
     * reachable.
     */
    public class MHandler extends Handler {
        // 持有弱引用HandlerActivity,GC回收时会被回收掉.
        private final WeakReference<Activity> mActivity;

        public MHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() != null) {
                switch (msg.what) {
                    case 2:
                        try {
                            startSendItemImage((List<ImageUrlInfo>) msg.obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 1:
                        try {
                            startShowItemImage((ImageUrlInfo) msg.obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    default:
                        break;
                }
            }
        }
    }
}
