/*
 * Builds a list whose header holds the carousel, hot blogs, ad title, own and hot communities and
 * an empty note, and whose footer shows the paging state. CommunityPresenter drives the screen
 * through the public methods: it sets the adapter, fills the header, toggles the error and loading
 * views and reports paging through setListHasMore and setLoadMore. A first page is asked for on
 * resume while mForceRefresh is true, on pull-down and on a tap on the error view. The carousel
 * advances every four seconds through the main-thread handler.
 */
package com.veldania.priritor.activeshow.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.guimiqunti.R;
import com.veldania.priritor.activeshow.module.CommunityBean;
import com.veldania.priritor.activeshow.presenter.CommunityPresenter;
import com.veldania.priritor.activeshow.view.autoscrollviewpager.AutoScrollAdapter;
import com.veldania.priritor.adapter.baselistadapter.ListUtils;
import com.veldania.priritor.adapter.baselistadapter.ListViewAdapter;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.module.listmodule.BaseListData;
import com.veldania.priritor.module.listmodule.HotRecommendItemBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The community tab: a carousel, hot blogs, own and recommended communities above the content
 * rows. It makes its {@link CommunityPresenter}, asks for the first page when it shows while a
 * refresh is due, reloads on pull-down and asks for more rows at the end of the list.
 */
public class CommunityTabFragment extends BaseTabFragment {
    /** True when the last first page had nothing to show, or failed. */
    public boolean LEFT_EMPTY;
    private CommunityPresenter mPresenter;
    private SwipeRefreshLayout mRefreshLayout;
    private ListView mContentList;
    private ViewPager mBanner;
    private View mLoading, mNetError;
    private TextView mHotBlog, mAdBanner, mMyCommunity, mHotCommunity, mContentEmpty, mFoot;
    /**
     * mForceRefresh starts true so the first resume loads; mHasMore and mLoadMore control the
     * paging that scrolling starts.
     */
    private boolean mForceRefresh = true, mHasMore, mLoadMore;
    /**
     * Holds the id of every row passed to setListHasRead. This code never clears it, so after a
     * reload the rows seen before are marked read.
     */
    private final Set<Long> mShownIds = new HashSet<>();
    /**
     * Runs the carousel timer; its callbacks are removed in onDestroyView so the runnable stops
     * touching the old views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 page there is nothing to rotate, so the runnable does not post itself
            // again, and the timer stays stopped until initScrollViewPager restarts it.
            int count = mBanner.getAdapter() == null ? 0 : mBanner.getAdapter().getCount();
            if (count > 1) {
                // The modulo wraps the last page back to the first: with 3 pages, page 2 moves to
                // 0.
                mBanner.setCurrentItem((mBanner.getCurrentItem() + 1) % count);
                mHandler.postDelayed(this, 4000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_community_tab, container, false);
        mRefreshLayout = root.findViewById(R.id.srl_community);
        mContentList = root.findViewById(R.id.lv_community_content);
        mLoading = root.findViewById(R.id.pb_community_loading);
        mNetError = root.findViewById(R.id.tv_net_error);
        // The header is inflated against the list without attaching it, so it gets the list's
        // layout params. It is added here, before the presenter sets an adapter.
        View header = inflater.inflate(R.layout.community_header, mContentList, false);
        mBanner = header.findViewById(R.id.vp_community_banner);
        mHotBlog = header.findViewById(R.id.tv_hot_blog);
        mAdBanner = header.findViewById(R.id.tv_ad_banner);
        mMyCommunity = header.findViewById(R.id.tv_my_community);
        mHotCommunity = header.findViewById(R.id.tv_hot_community);
        mContentEmpty = header.findViewById(R.id.tv_content_empty);
        mContentList.addHeaderView(header);
        mFoot = new TextView(getActivity());
        mFoot.setPadding(0, 24, 0, 24);
        mFoot.setGravity(android.view.Gravity.CENTER);
        mFoot.setVisibility(View.GONE);
        mContentList.addFooterView(mFoot);
        mPresenter = new CommunityPresenter(this);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // true marks a pull-down refresh for the presenter; the error view and onResume
                // pass false.
                mPresenter.doCommunityRequest(true);
            }
        });
        mNetError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry shows the loading view first, and clearLoadingAnim hides it again.
                mLoading.setVisibility(View.VISIBLE);
                mPresenter.doCommunityRequest(false);
            }
        });
        mContentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // This fires when the last visible position reaches the total, which counts the
                // header and footer too: first 5 plus visible 10 against a total of 15 triggers
                // it. mLoadMore is set before the request, so later scroll events send no second
                // request until it is cleared.
                if (mHasMore && !mLoadMore && total > 0 && first + visible >= total) {
                    setLoadMore(true);
                    mFoot.setText(R.string.ptr_loading_more);
                    mFoot.setVisibility(View.VISIBLE);
                    mPresenter.doCommunityMoreRequest();
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads while this is true; setForceRefresh(false) keeps the page that is
        // shown.
        if (mForceRefresh) {
            mPresenter.doCommunityRequest(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(mAutoScroll);
    }

    public void setContentAdapter(ListViewAdapter adapter) {
        mContentList.setAdapter(adapter);
    }

    public ListView getContentListView() {
        return mContentList;
    }

    public void setForceRefresh(boolean forceRefresh) {
        mForceRefresh = forceRefresh;
    }

    public void showNetErrorView() {
        mNetError.setVisibility(View.VISIBLE);
    }

    public void hideNetErrorView() {
        mNetError.setVisibility(View.GONE);
    }

    public void onRefreshComplete() {
        mRefreshLayout.setRefreshing(false);
    }

    public void clearLoadingAnim() {
        mLoading.setVisibility(View.GONE);
    }

    public void setListHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    /** After a further page: "no more" at the end of the list, else the foot goes. */
    public void setFootFinished() {
        mFoot.setText(R.string.comm_no_more);
        // While more pages remain, the footer hides so the next scroll can show the loading text
        // again; at the real end it stays visible with "no more".
        mFoot.setVisibility(mHasMore ? View.GONE : View.VISIBLE);
    }

    /** Rows already shown by an earlier load count as read. */
    public void setListHasRead(List<BaseListData> list) {
        if (list == null) return;
        for (BaseListData item : list) {
            // Set.add returns false for an id that is already present, so a repeated id is marked
            // read and a new one unread. This holds within one list as well: the second copy of an
            // id is marked read.
            item.setRead(!mShownIds.add(item.getId()));
        }
    }

    public void setScrollViewPagerAdapter(AutoScrollAdapter adapter) {
        if (mBanner.getAdapter() != adapter) mBanner.setAdapter(adapter);
    }

    public void initScrollViewPager(int size) {
        mBanner.setCurrentItem(0);
        // The old timer is removed before posting, so only one auto-scroll chain runs after
        // repeated calls.
        mHandler.removeCallbacks(mAutoScroll);
        mHandler.postDelayed(mAutoScroll, 4000);
    }

    public void fillHotData(List<CommunityBean.HotBlogListBean> hotBlogs, CommunityBean.BannerAdBean banner,
                            List<HotRecommendItemBean.RecommendListBean> recommends) {
        // Titles are joined one per line and the trailing newline is trimmed; a null or empty list
        // hides the hot blog view.
        StringBuilder text = new StringBuilder();
        if (hotBlogs != null) {
            for (CommunityBean.HotBlogListBean blog : hotBlogs) text.append(blog.getTitle()).append('\n');
        }
        mHotBlog.setText(text.toString().trim());
        mHotBlog.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        mAdBanner.setText(banner == null ? "" : banner.getTitle());
        mAdBanner.setVisibility(banner == null ? View.GONE : View.VISIBLE);
    }

    public void fillMyCommunityData(List<CommunityBean.MyCommunityListBean> list) {
        StringBuilder text = new StringBuilder();
        if (list != null) {
            // Names are joined with two spaces; whether this view is visible is decided in
            // handleViewVisibility, not here.
            for (CommunityBean.MyCommunityListBean item : list) text.append(item.getName()).append("  ");
        }
        mMyCommunity.setText(text.toString().trim());
    }

    public void fillHotCommunityData(List<HotRecommendItemBean.RecommendListBean> list) {
        StringBuilder text = new StringBuilder();
        if (list != null) {
            // The names are joined as for the own communities, but this view hides itself when the
            // list is null or empty.
            for (HotRecommendItemBean.RecommendListBean item : list) text.append(item.getName()).append("  ");
        }
        mHotCommunity.setText(text.toString().trim());
        mHotCommunity.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void handleViewVisibility(List<CommunityBean.CarouselImageListBean> carousel,
                                     List<CommunityBean.MyCommunityListBean> myCommunities, List<BaseListData> contents) {
        // Each view's state follows ListUtils.isEmpty on its list: the empty note shows when the
        // content rows are empty, and the carousel and own-community views hide when their lists
        // are empty.
        mBanner.setVisibility(ListUtils.isEmpty(carousel) ? View.GONE : View.VISIBLE);
        mMyCommunity.setVisibility(ListUtils.isEmpty(myCommunities) ? View.GONE : View.VISIBLE);
        mContentEmpty.setVisibility(ListUtils.isEmpty(contents) ? View.VISIBLE : View.GONE);
    }
}
