/*
 * Shows a paged grid of courses for one home tab, and opens a mini app when a course is tapped. A
 * setData overload stores the tab's HomeBallBean and calls initData, which builds a fresh adapter
 * over the shared lists field, shows the loading UI and requests page 1 through getHomeList.
 * Results arrive in onHttpResponse or onHttpError, which both append parsed items to lists,
 * advance pageIndex only when items arrive, and notify the adapter. initView must run before any
 * setData, because setData uses the grid and pbHelp that initView creates.
 */
package com.platform.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.guimiqunti.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.platform.adapter.CourseItemAdapter;
import com.platform.fragment.CYTHomeFragment;
import com.platform.fragment.HomeBaseFragmentView;
import com.platform.module.BaseCourseBean;
import com.platform.module.CourseBean;
import com.platform.req.HomeCeleCourseReq;
import com.platform.req.HomeCourseReq;
import com.priritor.common.share.ShareTypeUtil;
import com.priritor.common.utils.AppCommUtils;
import com.veldania.priritor.countUtils.AppInfoUtils;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.fragment.BaseScrollFragment;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.league.wheel.OATimeWidgit;
import com.veldania.priritor.module.HomeBallBean;
import com.veldania.priritor.net.HttpJsonResponse;
import com.veldania.priritor.net.volley.CMainHttp;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;
import com.veldania.priritor.platform.CommonStringsApi;
import com.veldania.priritor.ui.ProgressBarHelper;
import com.veldania.priritor.ui.pulltorefresh.HeaderGridView;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshHeaderViewGridView;
import com.veldania.priritor.utils.FileUtils;
import com.veldania.priritor.utils.SYUserManager;
import com.veldania.priritor.utils.StringUtils;
import com.veldania.priritor.ydypt.fragment.MixedModuleFragment;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance serves as the retry-button listener, the grid scroll listener and the Volley
 * callback for every request it sends.
 */
public class CourseViewHolder extends HomeBaseFragmentView<HomeBallBean> implements ProgressBarHelper.ProgressBarClickListener, AbsListView.OnScrollListener, IVolleyResponse {
    private PullToRefreshHeaderViewGridView pullToRefreshListView;

    public static final int FOOT_STATE_DONE = 1;
    public static final int FOOT_STATE_ERROR = 2;
    public static final int FOOT_STATE_LOADING = 0;
    public static final int PAGE_SIZE = 20;


    private HomeBallBean homeBallBean;
    protected boolean mIsDestroyed;
    private CMainHttp mMainHttp;
    protected ProgressBarHelper pbHelp;
    private BaseFragment mFragment;
    protected int mShowCount;

    protected ImageLoader imageLoader;

    /**
     * Backing list handed to each adapter in initData. The response handlers clear and append to
     * it in place, and this class never reassigns it.
     */
    List<CourseBean> lists=new ArrayList<>();

    public CourseViewHolder(Context context) {
        super(context);
    }

    public CourseViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseViewHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Resets the host's tab icon when the host is a CYTHomeFragment, then jumps the grid to its
     * first item.
     */
    public void backToTop() {
        if (mFragment != null && mFragment instanceof CYTHomeFragment) {
            ((CYTHomeFragment) mFragment).tabIconReset();
        }
        pullToRefreshListView.getRefreshableView().setSelection(0);
    }

    /**
     * Must be called before any setData, since initView(View) creates pullToRefreshListView,
     * pbHelp and mMainHttp, which setData and getHomeList use.
     */
    public void initView() {
        imageLoader = ImageLoader.getInstance();
        initView(this);
    }

    public void unInitView() {
        resetNewsTab();
    }

    /**
     * Restarts the tab from page 1. resetNewsTab clears the refreshing flag and the title, then
     * initData sets refreshing back to true and sends the first request.
     */
    public void setData(HomeBallBean homeBallBean, BaseScrollFragment fragment) {
        this.mFragment = fragment;
        this.homeBallBean = homeBallBean;
        mIsDestroyed = false;
        pullToRefreshListView.resetTitle();
        mShowCount = 0;
        resetNewsTab();
        initData();

    }

    /**
     * Same restart as the overload above; keeping the fragment lets backToTop and onScroll reach a
     * CYTHomeFragment host.
     */
    public void setData(HomeBallBean homeBallBean, BaseTabFragment fragment) {
        this.mFragment = fragment;
        this.homeBallBean = homeBallBean;
        mIsDestroyed = false;
        pullToRefreshListView.resetTitle();
        mShowCount = 0;
        resetNewsTab();
        initData();
    }

    /**
     * First visible position seen by the previous onScroll call, compared with the new one to
     * detect the first scroll away from the top.
     */
    int mLastFirstVisibleItem;

    private boolean refreshing;


    /**
     * End of the visible range, firstVisibleItem plus visibleItemCount; for example 8 plus 6 gives
     * 14.
     */
    private int visibleLast = 0;

    public int getCurrentItem() {
        return visibleLast;
    }
    private CourseItemAdapter adapter;
    /**
     * A new adapter is built on each call, but lists is reused, so items from an earlier load stay
     * until a successful page-1 response clears them.
     */
    private void initData() {
        pageIndex=1;
        adapter=new CourseItemAdapter(getContext(),lists);
        pullToRefreshListView.setAdapter(adapter);
        pbHelp.showLoadingUI();
        refreshing = true;
        getHomeList(pageIndex);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    public void setDestroyed(boolean isDestroyed) {
        mIsDestroyed = isDestroyed;
    }
    /**
     * 获取课程列表
     *
     * @param pageIndex 页码
     */
    private void getHomeList(int pageIndex) {
            // The keyword picks the request type: TEACHER uses HomeCourseReq with the cid, and any
            // other value, null included, uses HomeCeleCourseReq with the current user id. In both
            // branches the IMAGE flag picks org_alias over sy_channel as the third parameter. All
            // four branches send id 150003, the only id onHttpResponse handles.
            if ("TEACHER".equals(homeBallBean.getKeyword())){
                if ("IMAGE".equals(homeBallBean.getImage())){
                    HomeCourseReq homeListReq = new HomeCourseReq(150003, this);
                    homeListReq.setParams(pageIndex + "", homeBallBean.getCid(), homeBallBean.getOrg_alias());
                    mMainHttp.doRequest(homeListReq);
                }else{
                    HomeCourseReq homeListReq = new HomeCourseReq(150003, this);
                    homeListReq.setParams(pageIndex + "", homeBallBean.getCid(), homeBallBean.getSy_channel());
                    mMainHttp.doRequest(homeListReq);
                }
            }else {
                if ("IMAGE".equals(homeBallBean.getImage())){
                    HomeCeleCourseReq homeListReq = new HomeCeleCourseReq(150003, this);
                    homeListReq.setParams(pageIndex + "", SYUserManager.getInstance().getUserId(), homeBallBean.getOrg_alias());
                    mMainHttp.doRequest(homeListReq);
                }else{
                    HomeCeleCourseReq homeListReq = new HomeCeleCourseReq(150003, this);
                    homeListReq.setParams(pageIndex + "", SYUserManager.getInstance().getUserId(), homeBallBean.getSy_channel());
                    mMainHttp.doRequest(homeListReq);
                }
            }

    }

    @Override
    public View getScrollableView() {
        return pullToRefreshListView.getRefreshableView();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent state in SavedState, with mSaveKvo left at 0. No list or page state is
        // saved.
        final Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // The cast expects the state produced by onSaveInstanceState above.
        SavedState ss = (SavedState) state;
    }

    class SavedState extends BaseSavedState {
        int mSaveKvo;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public String toString() {
            return "CPriritorTabInner SavedState{" + mSaveKvo + "}";
        }
    }

    @Override
    public void onHttpStart(IRequest request) {
    }

    @Override
    public void onHttpError(IRequest request) {

        try {
            pbHelp.goneLoading();
            pullToRefreshListView.onRefreshComplete();
            // The error body is parsed as a course list, and its items are handled just like a
            // normal page. A failure while reading or parsing it shows the error view on a first
            // page; the loading UI has already been hidden above.
            HttpJsonResponse json = request.getVolleyError().getJson();
            Log.e("onHttpError","msg = "+json.json);
            BaseCourseBean baseCourseBean=new Gson().fromJson(json.json,BaseCourseBean.class);
            if (baseCourseBean!=null){
                // On page 1 an empty data list shows the no-data view. The list is still cleared
                // and the adapter notified, so earlier rows are dropped.
                if (pageIndex == 1&&baseCourseBean.getData().size()==0)
                    pbHelp.showNoData();
                if (pageIndex == 1)
                    lists.clear();
                if (baseCourseBean.getData().size() > 0)
                    pageIndex++;
                lists.addAll(baseCourseBean.getData());
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
            if (pageIndex == 1)
                pbHelp.showNetError();
        }
    }

    @Override
    public void onHttpResponse(IRequest request) {
        // Loading is hidden and the pull animation ended before the id is checked, so both stop
        // even for an id other than 150003.
        pbHelp.goneLoading();
        pullToRefreshListView.onRefreshComplete();
        switch (request.getmId()) {
            case 150003:
                // Only page 1 clears the list, so later pages append. pageIndex still names the
                // page just requested here, because doResponse advances it only after this check.
                if (pageIndex == 1)
                    lists.clear();
                doResponse(150003, request);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 解析课程列表
     * @param what
     * @param request
     */
    private void doResponse(int what, IRequest request) {

        // Reads the goodList element of the body into a local list that shadows the field, and
        // this.lists receives its items. pageIndex advances only on a non-empty page: page 1 with
        // 20 items moves it to 2, while an empty page 3 leaves it at 3, so the next pull-up asks
        // for page 3 again.
        HttpJsonResponse json = (HttpJsonResponse) request.getResponse();
        Gson gson=new Gson();
        List<CourseBean> lists=gson.fromJson(json.getBody().get("goodList"),new TypeToken<List<CourseBean>>(){}.getType());
        Log.e("HOME_MODULE_DATA"," size = "+lists.size());
        if (pageIndex == 1&&lists.size()==0)
            pbHelp.showNoData();
        if (lists.size() > 0)
            pageIndex++;
        this.lists.addAll(lists);

    }

    private void initView(View view) {
        mMainView=view;
        mMainHttp = CMainHttp.getInstance();

        pullToRefreshListView = view.findViewById(R.id.recyclerview);
        pbHelp = new ProgressBarHelper(mActivity, view.findViewById(R.id.ll_data_loading));
        pbHelp.setProgressBarClickListener(this);

        pullToRefreshListView.setOnScrollListener(this);
        // The pull mode starts as DISABLED, and the pull callbacks below are registered for when a
        // mode allows pulling.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<HeaderGridView> refreshView) {
                // Pull-down restarts at page 1 and empties lists at once. The adapter is notified
                // when the response arrives.
                if (adapter!=null&&lists!=null){
                    pageIndex=1;
                    lists.clear();

                    getHomeList(pageIndex);
                }else{
                    pullToRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<HeaderGridView> refreshView) {

                // Pull-up loads the next page only when something is already listed; otherwise it
                // just ends the refresh animation.
                if (adapter != null && lists != null && lists.size() != 0) {
                    getHomeList(pageIndex);
                } else {
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The mini-app id passed here is a fixed id when AppCommUtils.isJiaYouKuaiXin() is
                // true, and the tapped course's sname otherwise. The callback launches only when
                // it receives the string "1".
                FileUtils.getAssetsCacheFile(mContext, AppCommUtils.isJiaYouKuaiXin()?"__UNI__B6115B3":lists.get(position).getSname(), new OATimeWidgit.PopCallBack() {
                    @Override
                    public void callBack(Object obj) {
                        if ("1".equals(obj)) {
                            try {
                                // Builds the launch payload from the tapped course and the current
                                // user session. JSONObject.put can throw JSONException, which is
                                // caught below along with launch failures.
                                JSONObject data = new JSONObject();
                                data.put("app_name",lists.get(position).getApp_name());
                                data.put("userid", SYUserManager.getInstance().getUserId());
                                data.put("userName", SYUserManager.getInstance().getUserName());
                                data.put("token", SYUserManager.getInstance().getToken());
                                data.put("type", lists.get(position).getType());
                                data.put("image", SYUserManager.getInstance().getImage());
                                data.put("sign_id",lists.get(position).getSign_id());
                                data.put("IMName", ShareTypeUtil.getStringResourceValue(0));
                                data.put("service_state", CommonStringsApi.getStringResourceValue(R.string.priritor_interface_env));
                                // An empty sname is replaced with a fixed default id and written
                                // back into the course, so later taps on it reuse that id.
                                if (StringUtils.isEmpty(lists.get(position).getSname())){
                                    lists.get(position).setSname("__UNI__5F0C91B");
                                }
                                // Launches by sname, passing the course's xiao_app_url and the
                                // payload built above.
                                DCUniMPSDK.getInstance().startApp(mContext, lists.get(position).getSname(), null, lists.get(position).getXiao_app_url(), data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The host's tab icon changes once the range end passes 10 and resets below 10. At exactly
        // 10 neither branch runs, so the icon keeps its last state. For example, first 5 with 6
        // visible gives 11 and changes the icon.
        visibleLast = firstVisibleItem + visibleItemCount;
        if (visibleLast > 10 && mFragment != null && mFragment instanceof CYTHomeFragment) {
            ((CYTHomeFragment) mFragment).changeTabIcon();
        } else if (visibleLast < 10 && mFragment != null && mFragment instanceof CYTHomeFragment) {
            ((CYTHomeFragment) mFragment).tabIconReset();
        }

        if (AppInfoUtils.isNewPririTor()) {
            // onMoveUp fires only on the scroll that leaves position 0. Later scrolls have a
            // nonzero previous value and do nothing until the grid is back at the top.
            if (mLastFirstVisibleItem == 0 && firstVisibleItem > mLastFirstVisibleItem) {
                if (mMoveListener != null) {
                    mMoveListener.onMoveUp();
                }
            }
            mLastFirstVisibleItem = firstVisibleItem;
        }
    }



    /**
     * Unlike the other overloads, this one leaves mFragment as it was. Tab-icon updates go to any
     * fragment stored earlier, or nowhere if none was stored.
     */
    @Override
    public void setData(HomeBallBean homeBallBean, MixedModuleFragment mixedModuleFragment) {
        this.homeBallBean = homeBallBean;
        mIsDestroyed = false;
        pullToRefreshListView.resetTitle();
        mShowCount = 0;
        resetNewsTab();
        initData();
    }



    /**
     * The title is read in every case but compared only when invokeType is 70, so it must be
     * non-null then. The result is true only for invokeType 70 with one of the three listed
     * titles.
     */
    public boolean isCard(HomeBallBean homeBallBean) {
        String title = homeBallBean.getTitle();
        if (homeBallBean.getInvokeType() == 70 && (title.equals("图集") || title.equals("段子") || title.equals("GIF"))
                ) {
            return true;
        }
        return false;
    }

    /**
     * Uses mMainView, which initView sets, so it must not run before initView.
     */
    public void resetNewsTab() {
        refreshing = false;
        pullToRefreshListView.resetTitle();
        mMainView.clearAnimation();
        mShowCount = 0;
    }

    /**{@link ProgressBarHelper.ProgressBarClickListener } */
    @Override
    public void clickRefresh() {
        // Retry from the error view restarts at page 1 without clearing lists; onHttpResponse
        // clears it when page 1 succeeds.
        pageIndex=1;
        getHomeList(pageIndex);
    }

    private boolean isAttachedToWindow;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reads homeBallBean's title, so a setData call must have happened before the view
        // detaches.
        Log.v(this.getClass().getName(), "priritor tab inner:onAttachedToWindow " + homeBallBean.getTitle());
        isAttachedToWindow = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    public void pullToRefresh(boolean isScrollToTop) {

    }

    /**
     * True from initData until the next resetNewsTab. Responses do not clear it.
     */
    public boolean getRefreshing() {
        return refreshing;
    }

    @Override
    public void updateViewList() {

    }

    /**
     * Next page to request, starting at 1. It advances in doResponse and onHttpError only when a
     * page brings items, and initData, pull-down and clickRefresh reset it to 1.
     */
    private int pageIndex = 1;
}
