/*
 * Runs the short-video tab: a ViewPager with two fixed tabs, recommend at position 0 and follow at
 * position 1, filled by NewDougouMainAdapter and labelled by a PagerSlidingTabStrip. Tab changes,
 * resume, hide and pause post PauseVideoEvent codes on RxBus, and the code depends on the current
 * tab and the login state. The follow tab needs a login: selecting or dragging toward it while
 * logged out opens the login screen and puts the pager and mPosition back on tab 0. mLoginOpened
 * keeps one move from opening login more than once. The publish button checks login and then sends
 * a permission request, and initHttpData turns the reply into a message, a delayed VerifyActivity
 * or the video recorder. initView runs from onActivityCreated and must run before initSelected or
 * onDestroyView, because it creates viewPager and the logout subscription.
 */
package com.priritor.special.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.guimiqunti.R;
import com.priritor.special.activity.DougouSearchShortVHomeActivity;
import com.priritor.special.activity.MainAppCompatActivity;
import com.priritor.special.adapter.NewDougouMainAdapter;
import com.priritor.special.models.DougouSubListInfo;
import com.priritor.special.models.NewDougouInfo;
import com.priritor.special.models.ShortVideoInfo;
import com.priritor.special.utils.LogOutEvent;
import com.priritor.special.utils.PauseVideoEvent;
import com.priritor.special.utils.RxBus;
import com.priritor.special.views.LoadingDialogUtil;
import com.priritor.special.views.widget.MyLayoutManager;
import com.veldania.project.jiayoukuaixin.activity.VerifyActivity;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.activity.PickerMethod;
import com.veldania.priritor.countUtils.AppInfoUtils;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.module.UserPermissionBean;
import com.veldania.priritor.net.HttpJsonResponse;
import com.veldania.priritor.net.volley.CMainHttp;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.ydypt.UserPermissionsReq;
import com.veldania.priritor.newlive.activity.LiveListActivity;
import com.veldania.priritor.newlive.views.PagerSlidingTabStrip;
import com.veldania.priritor.ui.PririTorToast;
import com.veldania.priritor.utils.FastDoubleCliceUtils;
import com.veldania.priritor.utils.IntentUtil;
import com.veldania.priritor.utils.SYUserManager;
import com.veldania.priritor.utils.Utils;
import com.veldania.priritor.ydypt.activity.MsgTabActivity;

import io.dcloud.common.util.ReflectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Desc: 短视频
 */
public class RSDouGouFragment extends BaseTabFragment implements View.OnClickListener, Handler.Callback, PickerMethod {
    public static final int DEVICE_COME_FROM = 3;
    private GestureDetector mDetector;
    public NewDougouMainAdapter mAdapter;

    View rootView;

    public final static String BUNDLE_KEY_CID = "cid";
    private int pageIndex = 1;
    public static final int PAGE_COUNT = 10;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView rv_page_scroll;

    private String org_alias;// 机构编号
    private boolean hasMore;
    private int isPrepared;
    private String mCid;
    private Handler mHandler;
    private int currentPlaying = -1;
    public String shareId;
    /**
     * Static, so one value is shared by every instance of this fragment and outlives any single
     * one.
     */
    public static boolean shareStatus;
    private String userId;
    private String bundleId;
    private boolean isOnlyLoadData;
    private boolean hasVideoUri;
    private ArrayList<DougouSubListInfo> videoList = new ArrayList<DougouSubListInfo>();
    private DougouSubListInfo mDougouSubListInfo;
    private ShortVideoInfo mShortVideoInfo;
    private HashMap<Integer, ShortVideoInfo> shortVideoInfos = new HashMap<Integer, ShortVideoInfo>();

    private HttpProxyCacheServer videoProxy;
    private int position;
    private boolean isNext;
    private boolean isBuffer;
    private boolean load;

    private TextView tv_publish;
    /**
     * Stores cid in the arguments under the key "type", so the value survives when the framework
     * re-creates the fragment from its arguments.
     */
    public static RSDouGouFragment newInstance(String cid) {
        RSDouGouFragment fragment = new RSDouGouFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework adds the returned view to
        // container itself; child views are looked up later in initView.
        rootView = inflater.inflate(R.layout.fragment_dougou_player, container,
                false);
        return rootView;
    }
    private LinearLayout ll_no_data;

//    拍摄视频按钮的权限信息

    private int mVideoRelease = 0;
    private int mUserRole = 0;
    private String mPermissionMessage;
    private int mShortVideoGuideRelease = 0;


//    获取权限接口
    private void getUserPermission() {
        // With no token no request is sent, so nothing happens and no reply comes back; the
        // publish button already sends logged-out users to login before calling this.
        if (TextUtils.isEmpty(SYUserManager.getInstance().getUser().token())) {
            return;
        }
        // The id 1008611 is what onHttpResponse matches to send the reply to initHttpData, so the
        // two values must stay equal.
        UserPermissionsReq permissionsReq = new UserPermissionsReq(1008611, this);
        permissionsReq.setParams();
        CMainHttp.getInstance().doRequest(permissionsReq);
    }

    /**
     * 短视频拍摄
     */
    private void startShortV() {
        // The flag is static on MainAppCompatActivity, so clearing it here changes it for every
        // reader and not just this fragment.
        MainAppCompatActivity.ISHOME = false;
        try {
            // Recording limits traced from the builder: the maximum is 1 * 60 * 1000 = 60000 ms,
            // the minimum is 1000 ms, and at 25 fps with a key frame every 5 frames a clip gets 5
            // key frames per second.
            AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                    .setResolutionMode(3)
                    .setRatioMode(2)
                    .setRecordMode(2)
                    .setFilterList(Utils.initAssetPath(getContext()))
                    .setBeautyLevel(80)
                    .setBeautyStatus(true)
                    .setCameraType(CameraType.FRONT)
                    .setFlashType(FlashType.ON)// 闪光灯
                    .setNeedClip(true)//设置是否需要支持片段录制编辑
                    .setMaxDuration(1 * 60 * 1000) //设置最大支持拍摄时长 最大支持60秒
                    .setMinDuration(1000)// 设置最小拍摄时长1s
                    .setVideoQuality(VideoQuality.HD)// 视频质量
                    .setGop(5)// 关键帧间隔，表示多少帧后一个关键帧
                    .setVideoCodec(VideoCodecs.H264_SOFT_OPENH264)
                    .setFrameRate(25)//设置视频帧率 帧率表示1秒视频有多少帧
                    .setCropMode(VideoDisplayMode.FILL)//设置裁剪模式
                    .setSortMode(0)
                    .build();
            // The double-tap guard comes after the parameters are built, so a fast second tap
            // still builds them but does not open a second recorder.
            if (!FastDoubleCliceUtils.isFastDoubleClick()) {
                AliyunVideoRecorder.startRecord(getContext(), recordParam, SYUserManager.getInstance().getImage(), AppInfoUtils.getAPPId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handler事件跳转
     */
    private void handlerActivity() {
        // The Handler uses the calling thread's looper. VerifyActivity opens 1800 ms after the
        // permission toast, so the toast appears first, unless the fragment has left by then.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (isAdded()) VerifyActivity.invoke(getContext());
                return false;
            }
        });
        handler.sendEmptyMessageDelayed(0, 1800);
    }

    /**
     * 成功回调
     * @param request
     */
    @Override
    public void onHttpResponse(final IRequest request) {
        // The loading dialog is hidden for every reply, before the id is checked.
        super.onHttpResponse(request);
        LoadingDialogUtil.goneDialog();
        // Replies with other ids get only the base class handling and the dialog hiding above.
        if (request.getmId() == 1008611) {
            initHttpData(request);
            return;
        }

    }

    /**
     * 解析权限接口的数据，并跳转相对应的页面
     * @param request
     */
    private void initHttpData(IRequest request) {
        // A body that parses to null grants nothing, so no earlier response's values are used.
        HttpJsonResponse res = (HttpJsonResponse) request.getResponse();
        JsonObject jsonObject = res.getBody();
        Gson gson = new Gson();
        // Gson maps the JSON body onto BodyDTO by field name.
        UserPermissionBean.BodyDTO bodyDTO = gson.fromJson(jsonObject, UserPermissionBean.BodyDTO.class);
        if (bodyDTO != null) {
            mVideoRelease = bodyDTO.getAuthor().getShortVideo().getRelease();
            mUserRole = bodyDTO.getAuthor().getUserRole();
            mPermissionMessage = bodyDTO.getAuthor().getMessage();
            mShortVideoGuideRelease = bodyDTO.getAuthor().getShortVideo().getGuide().getRelease();
        } else {
            return;
        }
        // Outcomes: release 0 with role 2 shows only the message; release 0 with any other role
        // shows the message and, when guide release is 1, opens VerifyActivity later; release 1
        // opens the recorder; any other release value does nothing. Example: release 0, role 1,
        // guide 1 shows the toast, then VerifyActivity 1800 ms later.
        if (mVideoRelease == 0 && 2 == mUserRole) {
            PririTorToast.showShort(getActivity(), mPermissionMessage);
        } else if (mVideoRelease == 0 && 2 != mUserRole) {
            PririTorToast.showShort(getActivity(), mPermissionMessage);
            if (mShortVideoGuideRelease == 1) {
               handlerActivity();
            }
        } else if (1 == mVideoRelease) {
           startShortV();
        }
    }


    /**
     * Returns the app-wide video cache proxy from MainApplication, taking the context from
     * ReflectUtils instead of from the fragment.
     */
    private HttpProxyCacheServer getProxy() {
        return MainApplication.getProxy(ReflectUtils.getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Code 3 is posted on every pause, whatever the tab or visibility.
        RxBus.getDefault().post(new PauseVideoEvent(3)); //短视频页面
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment posts. Tab 1 with a logged-in user posts 6 and every other case
        // posts 5; for example, resuming on tab 1 while logged out posts 5.
        if (!mHidden) {
            if (mPosition != 1) {
                RxBus.getDefault().post(new PauseVideoEvent(5)); //短视频页面
            } else {
                if (IntentUtil.isLogin()) {
                    RxBus.getDefault().post(new PauseVideoEvent(6)); //短视频页面
                } else {
                    RxBus.getDefault().post(new PauseVideoEvent(5)); //短视频页面
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because onCreateView has already set rootView, which initView searches for its
        // views.
        initView();
    }
    /**
     * Set by onHiddenChanged. It starts false, so a fragment that was never hidden counts as
     * visible in onResume.
     */
    private boolean mHidden;
    /**
     * The tab treated as active. onPageSelected sets it, every path that sends a logged-out user
     * to login sets it back to 0, and onResume, onHiddenChanged and the publish button read it.
     */
    private int mPosition;
    /** Set when a pager move opened the login screen, so the frames of one move open it once. */
    private boolean mLoginOpened;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mHidden = hidden;
        if (hidden) {
            // Hiding posts code 2; showing again makes the same 5/6 choice as onResume.
            RxBus.getDefault().post(new PauseVideoEvent(2)); //短视频页面
        }else{
            if (mPosition != 1) {
                RxBus.getDefault().post(new PauseVideoEvent(5)); //短视频页面
            } else {
                if (IntentUtil.isLogin()) {
                    RxBus.getDefault().post(new PauseVideoEvent(6)); //短视频页面
                } else {
                    RxBus.getDefault().post(new PauseVideoEvent(5)); //短视频页面
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the logout subscription so it stops calling initSelected on a pager whose view is
        // gone; initView subscribes again when the view is rebuilt.
        mLogOutSubscription.unsubscribe();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // mHandler uses this callback; returning false lets the Handler go on to its own
        // handleMessage.
        return false;
    }

    @Override
    public void loadData(int tag) {

    }

    private LinearLayout title_bar_content;
    private Subscription mLogOutSubscription;
    private MyLayoutManager myLayoutManager;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ImageView iv_zhibo;
    private ImageView iv_search;
    private ImageView iv_news;
    List<NewDougouInfo> list = new ArrayList<>();

    /**
     * Called from the tab strip's onPageSelected. It moves to tab 0 only when position 1 is
     * selected by a logged-out user; any other position, or a logged-in user, leaves the pager as
     * it is.
     */
    public  void initSelected(int position) {
        if (position == 1 && !IntentUtil.isLogin()) { //如果进来就是关注Tab
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Called on logout. It moves to tab 0 unless the pager is already there, so no redundant page
     * change is made.
     */
    public  void initSelected() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem != 0) {
            viewPager.setCurrentItem(0);
        }
    }

    private void initView() {
        // Each logout event sends the pager back to tab 0, until the view is destroyed.
        mLogOutSubscription = RxBus.getDefault().toObservable(LogOutEvent.class).subscribe(new Action1<LogOutEvent>() {
            @Override
            public void call(LogOutEvent logOutEvent) {
                initSelected();
            }
        });
        title_bar_content = (LinearLayout) findView(rootView, R.id.title_bar_content);
        tv_publish = (TextView) findView(rootView, R.id.tv_publish);
        iv_zhibo = (ImageView) findView(rootView, R.id.iv_zhibo);
        iv_search = (ImageView) findView(rootView, R.id.iv_search);
        iv_news = (ImageView) findView(rootView, R.id.iv_news);
        ll_no_data = (LinearLayout) findView(rootView, R.id.ll_no_data);
        // Bound to this fragment's handleMessage and to the looper of the thread running initView,
        // which is the main thread during lifecycle callbacks.
        mHandler = new Handler(this); 
        rv_page_scroll = (RecyclerView) findView(rootView, R.id.rv_page_scroll);
        myLayoutManager = new MyLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // The pager id comes from the com.zensarix.sdk resources, not from the app's own R.
        viewPager = (ViewPager) findView(rootView, com.zensarix.sdk.R.id.view_pager);
        // The child fragment manager ties the tab pages to this fragment's lifecycle.
        mAdapter = new NewDougouMainAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Set first; the logged-out branch below overwrites it with 0.
                mPosition = position;
                if (position == 1) {
                    if (!IntentUtil.isLogin()) { //如果进来就是关注Tab
                        // Login opens only if this move has not opened it yet; the tab strip's
                        // onPageScrollStateChanged clears the flag.
                        if (!mLoginOpened) IntentUtil.gotoLogin(getContext());
                        mLoginOpened = true;
                        RSDouGouFragment.this.mPosition = 0;
                    } else {
                        // Entering tab 1 while logged in posts 0 and entering tab 0 while logged
                        // in posts 1; on tab 0 a logged-out user posts nothing.
                        RxBus.getDefault().post(new PauseVideoEvent(0)); //短视频页面
                    }
                } else {
                    if (IntentUtil.isLogin()) {
                        RxBus.getDefault().post(new PauseVideoEvent(1)); //短视频页面
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Index 0 is recommend (id "2", type 2) and index 1 is follow (id "1", type 1); every
        // position-1 check in this class depends on this order.
        NewDougouInfo recommendTab = new NewDougouInfo();
        recommendTab.setName("推荐"); //tab显示的名字
        recommendTab.setId("2"); //接口id
        recommendTab.setType(2);
        list.add(recommendTab);
        NewDougouInfo followTab = new NewDougouInfo();
        followTab.setName("关注"); //tab显示的名字
        followTab.setId("1"); //接口id
        followTab.setType(1);
        list.add(followTab);
        Log.e("--------", "-----");
        // The adapter gets both tabs before the strip is attached to the pager by setViewPager
        // further down.
        mAdapter.setBeans(list);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findView(rootView, R.id.circle_index_indicator);
        pagerSlidingTabStrip.setTextColor(Color.parseColor("#E1E1E1"));
        pagerSlidingTabStrip.setTextSelectedColor(Color.parseColor("#ffffff"));
        //tab 粗细
        pagerSlidingTabStrip.setTabTestSelectedIsBold(false);
        // Normal and selected text both use space_20, so a selected tab does not change size.
        pagerSlidingTabStrip.setTextSize(getResources().getDimensionPixelSize(com.zensarix.sdk.R.dimen.space_20));
        pagerSlidingTabStrip.setUnderlineHeight(getResources().getDimensionPixelOffset(R.dimen.space_0));
        pagerSlidingTabStrip.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.space_2));
        pagerSlidingTabStrip.setDrawDivider(false);
        pagerSlidingTabStrip.setUnderlineColorResource(com.zensarix.sdk.R.color.white);
        pagerSlidingTabStrip.setOnTextViewclick(new PagerSlidingTabStrip.OnTextViewclick() {
            @Override
            public void textViewOnclick() {
            }
        });
        pagerSlidingTabStrip.setUnderlineBottomPadding(8);
        pagerSlidingTabStrip.setUnderlineLeftPadding(50);
        pagerSlidingTabStrip.setIndicatorColorResource(com.zensarix.sdk.R.color.white);
        pagerSlidingTabStrip.setTextSelectedSize(getResources().getDimensionPixelSize(com.zensarix.sdk.R.dimen.space_20));
        // The indicator is three times the space_15 dimension wide.
        pagerSlidingTabStrip.setIndicatorWidth(getResources().getDimensionPixelSize(com.zensarix.sdk.R.dimen.space_15) * 3);
        pagerSlidingTabStrip.setIndicateRect(true);  //下划线
        pagerSlidingTabStrip.setViewPager(viewPager);
        // A second page listener, registered through the tab strip instead of on the pager like
        // the one above.
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any drag offset while logged out opens login (once until the pager rests or is
                // dragged again) and snaps back to tab 0, so the tab at position 1 cannot be
                // swiped into without a login.
                if (positionOffsetPixels > 0) {
                    if (!IntentUtil.isLogin()) { //如果进来就是关注Tab
                        if (!mLoginOpened) IntentUtil.gotoLogin(getContext());
                        mLoginOpened = true;
                        RSDouGouFragment.this.mPosition = 0;
                        viewPager.setCurrentItem(0);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                initSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Example of one move: a drag starts and clears the flag, the first positive
                // offset opens login and sets the flag, setCurrentItem(0) settles with the flag
                // kept so login does not open again, and idle clears it.
                if (state != ViewPager.SCROLL_STATE_SETTLING) mLoginOpened = false;
            }
        });

        pagerSlidingTabStrip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        //设置点击事件
        pagerSlidingTabStrip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                return;

            }
        });
        pagerSlidingTabStrip.notifyDataSetChanged();
        title_bar_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        title_bar_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        iv_zhibo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        iv_zhibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LiveListActivity.class);
                startActivity(intent);
            }
        });
        iv_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DougouSearchShortVHomeActivity.class);
                startActivity(intent);
            }
        });
        iv_news.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        iv_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgTabActivity.invoke(context);
            }
        });
//        发布视频
        tv_publish.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publish first posts the pause code for the current tab (0 on tab 1, and 1 on tab
                // 0 when logged in), then checks login.
                if (mPosition == 1) { //如果进来就是关注Tab
                    RxBus.getDefault().post(new PauseVideoEvent(0)); //短视频页面
                } else {
                    if (IntentUtil.isLogin()) {
                        RxBus.getDefault().post(new PauseVideoEvent(1)); //短视频页面
                    }
                }
                // A logged-out user is sent to login and mPosition goes back to 0 without moving
                // the pager; no permission request is sent.
                if (!IntentUtil.isLogin()) {
                    IntentUtil.gotoLogin(getContext());
                    RSDouGouFragment.this.mPosition = 0;
                    return;
                }
                // The reply comes back through onHttpResponse with id 1008611.
                getUserPermission();

            }
        });

    }

}
