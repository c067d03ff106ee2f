/*
 * Loads the community tab's home screen over the network and pushes the results into a
 * CommunityTabFragment. The constructor connects one content adapter to the fragment's list view
 * through a ListManager. doCommunityRequest asks for the first page, and doCommunityMoreRequest
 * asks for later pages keyed by a trailing item id. Replies arrive through the IVolleyResponse
 * callbacks, which branch on the request id: a first-page reply replaces every cached section,
 * while a later-page reply appends rows to the cached content list.
 */
package com.veldania.priritor.activeshow.presenter;

import android.content.Context;
import android.view.View;

import com.veldania.priritor.activeshow.fragment.CommunityTabFragment;
import com.veldania.priritor.activeshow.module.CommunityBean;
import com.veldania.priritor.activeshow.net.CommListRequest;
import com.veldania.priritor.activeshow.view.autoscrollviewpager.AutoScrollAdapter;
import com.veldania.priritor.adapter.baselistadapter.ListManager;
import com.veldania.priritor.adapter.baselistadapter.ListUtils;
import com.veldania.priritor.adapter.baselistadapter.ListViewAdapter;
import com.veldania.priritor.common.utils.CommSharePreference;
import com.veldania.priritor.module.listmodule.BaseListData;
import com.veldania.priritor.module.listmodule.HotRecommendItemBean;
import com.veldania.priritor.net.HttpJsonResponse;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;
import com.veldania.priritor.utils.SYUserManager;

import java.util.List;

public class CommunityPresenter implements IVolleyResponse {

    /**
     * Preference key for the time of the last user-triggered refresh, stored per user id.
     */
    public static final String COMM_LAST_REFRESH_TIME = "community_last_refresh_time";
    private static int RECOMMEND_CYCLE = 1;
    private CommunityTabFragment mFragment;
    private AutoScrollAdapter mScrollAdapter;
    private ListViewAdapter contentListAdapter;
    private Context mContext;
    private List<CommunityBean.HotBlogListBean> mHotBlogList;
    private CommunityBean.BannerAdBean mAdBannerBean;
    private List<CommunityBean.CarouselImageListBean> mCarouselImageList;
    private List<HotRecommendItemBean.RecommendListBean> mRecommendCircleLists;
    private List<CommunityBean.MyCommunityListBean> mMyCommunityList;
    /**
     * Content rows for contentListAdapter. This stays null until a first page succeeds, so until
     * then doCommunityMoreRequest returns without sending anything.
     */
    private List<BaseListData> mContentList;

    public CommunityPresenter(CommunityTabFragment fragment) {
        mFragment = fragment;
        // The context is taken once, here, from the fragment's activity, and both adapters below
        // are built with it.
        mContext = mFragment.getActivity();
        initData();
    }

    private void initData() {

        // Both adapters start with no data and are filled when the first-page reply arrives.
        mScrollAdapter = new AutoScrollAdapter(mContext, null);
        contentListAdapter = new ListViewAdapter(mContext, null);
        mFragment.setContentAdapter(contentListAdapter);

        ListManager manager = new ListManager(mFragment.getActivity());
        contentListAdapter.setManager(manager);
        // The manager is told that it serves the community list before it is bound to the adapter
        // and the fragment's list view.
        manager.setFromCommunity(true);
        manager.setView(contentListAdapter, mFragment.getContentListView());
    }

    /**
     * 小区首页数据请求
     */
    public void doCommunityRequest(boolean isRefresh) {

        // Only a refresh records the time. The user id is parsed as a long, so a non-numeric id
        // makes Long.parseLong throw before any request is sent.
        if (isRefresh) {
            // 记录最后刷新时间
            CommSharePreference.getInstance().putValue(Long.parseLong(SYUserManager.getInstance().getUserId()),
                    COMM_LAST_REFRESH_TIME, System.currentTimeMillis());
        }

        CommListRequest.sendRequest(this, isRefresh);
    }


    /**
     * 小区列表加载更多
     */
    public void doCommunityMoreRequest() {

        if (mContentList == null)
            return;
        // The next page is requested relative to the trailing id of the rows already loaded.
        String lastId = getLastId(mContentList);
        CommListRequest.sendMoreRequest(lastId, this);
    }


    // 从列表末尾向前找第一个大于0的id；找不到时返回最后检查的id
    private String getLastId(List<BaseListData> list) {
        long id = 0;
        if (list != null) {
            // Example: ids [12, 15, 0] are scanned from the end, so 0 is skipped and "15" is
            // returned.
            for (int i = list.size()-1; i >= 0; i--) {
                BaseListData item = list.get(i);
                id = item.getId();
                if (id > 0) {
                    break;
                }
            }
        }
        return String.valueOf(id);
    }

    @Override
    public void onHttpStart(IRequest request) {
    }

    @Override
    public void onHttpResponse(IRequest request) {
        // The response object's type depends on the request, so each branch casts it on its own.
        Object response = request.getResponse();
        int id = request.getmId();
        CommunityBean bean;
        switch (id) {
            // A reply with id 550001 is a first page, which clears the fragment's force-refresh
            // flag before the data is applied.
            case 550001:
                if (mFragment != null)
                    mFragment.setForceRefresh(false);
                bean = (CommunityBean) response;
                handleCommunityData(bean);
                // The network error view is hidden only after the new data has been applied.
                mFragment.hideNetErrorView();
                break;
            // A reply with id 550002 is a further page and only appends content rows.
            case 550002:
                bean = (CommunityBean) response;
                handleMoreData(bean);
                break;
        }
    }

    /**
     * 处理更多热门列表数据
     *
     * @param bean
     */
    private void handleRecommendMoreData(CommunityBean bean) {
    }

    /**
     * 首页热门全部分类数据
     *
     * @param bean
     */
    private void handleRecommendData(CommunityBean bean) {
    }

    /**
     * 首页数据请求
     *
     * @param bean
     */
    private void handleCommunityData(CommunityBean bean) {

        //刷新结束调用
        mFragment.onRefreshComplete();
        mFragment.getContentListView().setVisibility(View.VISIBLE);

        //清除loading动画
        mFragment.clearLoadingAnim();

        //判断是否还有更多
        mFragment.setListHasMore(bean.isHasMore());

        mCarouselImageList = bean.getCarouselImageList();
        mHotBlogList = bean.getHotBlogList();
        mAdBannerBean = bean.getGuess();
        mRecommendCircleLists = bean.getRecommendList();
        mMyCommunityList = bean.getMyCommunityList();
        mContentList = bean.getContentList();

        // The tab counts as empty only when the carousel, hot blog, recommend and content lists
        // are all empty and there is no banner ad. The my-community list is not part of this
        // check.
        mFragment.LEFT_EMPTY = ListUtils.isEmpty(mCarouselImageList) &&
                ListUtils.isEmpty(mHotBlogList) &&
                ListUtils.isEmpty(mRecommendCircleLists) &&
                ListUtils.isEmpty(mContentList) &&
                null == mAdBannerBean;
        //判断id是否读过
        mFragment.setListHasRead(mContentList);

        // The carousel adapter gets the new images and is reattached on every first-page reply,
        // but the pager is started only when there is at least one image.
        mScrollAdapter.replaceData(mCarouselImageList);
        mFragment.setScrollViewPagerAdapter(mScrollAdapter);
        if (mCarouselImageList != null && mCarouselImageList.size() > 0) {
            mFragment.initScrollViewPager(mCarouselImageList.size());
        }

        //热门搜手
        setHotRecommendData();

        //我的小区
        mFragment.fillMyCommunityData(mMyCommunityList);

        //热门社区
        mFragment.fillHotCommunityData(mRecommendCircleLists);

        //内容列表
        contentListAdapter.setData(mContentList);
        // The adapter was handed the new list just above, so it is redrawn here.
        notifyListData();
        mFragment.handleViewVisibility(mCarouselImageList, mMyCommunityList, mContentList);
    }

    /**
     * 更多分页数据
     *
     * @param bean
     */
    private void handleMoreData(CommunityBean bean) {

        // The fragment's footer and load-more flag are reset before the new rows are added.
        mFragment.setListHasMore(bean.isHasMore());
        mFragment.setFootFinished();
        mFragment.setLoadMore(false);

        // The new rows are added to the end of the cached list, so the next load-more id is taken
        // from them.
        mContentList.addAll(bean.getContentList());
        notifyListData();
    }

    @Override
    public void onHttpError(IRequest request) {
        if (mFragment != null) {
            mFragment.clearLoadingAnim();
        }

        int id = request.getmId();
        HttpJsonResponse jsonResponse =  ((HttpJsonResponse) request.getResponse());
        // A missing response gives code 0. That is not 601, so the error view is still shown.
        int errorCode = jsonResponse != null ? jsonResponse.getCode() : 0;
        switch (id) {
            case 550001:
                mFragment.setForceRefresh(false);
                //刷新结束调用
                mFragment.onRefreshComplete();
                if (errorCode != 601) {
                    mFragment.showNetErrorView();
                    mFragment.getContentListView().setVisibility(View.INVISIBLE);
                }
                // A failed first page always marks the tab as empty, whatever the error code.
                mFragment.LEFT_EMPTY = true;
                break;
            case 550002:
                // A failed further page ends the loading state, so the next scroll at the list's end asks again.
                mFragment.setLoadMore(false);
                break;
        }
    }

    public List<CommunityBean.CarouselImageListBean> getBannerList() {
        return mCarouselImageList;
    }


    /**
     * 设置热门搜手数据
     */
    private void setHotRecommendData() {

        if (mFragment != null) {
            mFragment.fillHotData(mHotBlogList, mAdBannerBean, mRecommendCircleLists);
        }

    }

    /**
     * Returns 0 before the first page has loaded.
     */
    public int getContentListNum() {
        if (mContentList != null)
            return mContentList.size();
        return 0;
    }

    public void notifyListData() {
        contentListAdapter.notifyDataSetChanged();
    }
}
