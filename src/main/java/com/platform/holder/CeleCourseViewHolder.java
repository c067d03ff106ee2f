/*
 * A home-page tab view that loads a paged list of courses into a pull-to-refresh grid and opens a
 * tapped course through DCUniMPSDK. Each setData variant resets state and calls initData, which
 * binds a new adapter over the shared lists and requests page 1. getHomeList sends request id
 * 150003 with the page number, user id and the bean's org alias. Replies come back through
 * onHttpResponse or onHttpError, which clear lists on page 1, append the parsed items and advance
 * pageIndex after a non-empty page. Scroll position drives the hosting fragment's tab icon.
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
import com.priritor.common.share.ShareTypeUtil;
import com.priritor.common.utils.AppCommUtils;
import com.zensarix.sdk.ContextUtil;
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
import com.veldania.priritor.ydypt.fragment.MixedModuleFragment;

import io.dcloud.feature.sdk.DCUniMPSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CeleCourseViewHolder extends HomeBaseFragmentView<HomeBallBean>
		implements ProgressBarHelper.ProgressBarClickListener, AbsListView.OnScrollListener, IVolleyResponse {

	public static final int FOOT_STATE_DONE = 1;
	public static final int FOOT_STATE_ERROR = 2;
	public static final int FOOT_STATE_LOADING = 0;
	private HomeBallBean homeBallBean;
	private PullToRefreshHeaderViewGridView pullToRefreshListView;
	private CMainHttp mMainHttp;
	private BaseFragment mFragment;
	/**
	 * Set true by initData and false by resetNewsTab; because setData calls resetNewsTab before
	 * initData, it ends up true after every setData.
	 */
	private boolean refreshing;
	private boolean isAttachedToWindow;
	protected ProgressBarHelper pbHelp;
	protected int mShowCount;
	protected boolean mIsDestroyed;
	/**
	 * First visible position from the previous onScroll; it is updated only when
	 * AppInfoUtils.isNewPririTor() is true.
	 */
	int mLastFirstVisibleItem;
	/**
	 * One past the last visible position (first visible plus visible count), returned by
	 * getCurrentItem.
	 */
	private int visibleLast = 0;
	public static final int PAGE_SIZE = 20;

	public CeleCourseViewHolder(Context context) {
		super(context);
	}

	public CeleCourseViewHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CeleCourseViewHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void backToTop() {
		if (mFragment != null && mFragment instanceof CYTHomeFragment) {
			((CYTHomeFragment) mFragment).tabIconReset();
		}
		// Jumping to position 0 does not go through onScroll's threshold check, so the tab icon is
		// reset here before the jump.
		pullToRefreshListView.getRefreshableView().setSelection(0);
	}

	protected ImageLoader imageLoader;

	@Override
	public void initView() {
		imageLoader = ImageLoader.getInstance();
		// The holder is its own main view, so the ids below are looked up among its children; this
		// must run before any setData, which uses pullToRefreshListView.
		initView(this);

	}

	@Override
	public void unInitView() {
		resetNewsTab();
	}

	@Override
	public void setData(HomeBallBean bean, BaseScrollFragment fragment) {
		// The mixed-module variant of setData does not assign mFragment, so the tab-icon calls in
		// onScroll and backToTop act on whatever fragment an earlier call stored, or on none.
		this.mFragment = fragment;
		homeBallBean = bean;
		mIsDestroyed = false;
		pullToRefreshListView.resetTitle();
		mShowCount = 0;
		resetNewsTab();
		initData();
	}

	@Override
	public void setData(HomeBallBean bean, BaseTabFragment fragment) {
		this.mFragment = fragment;
		homeBallBean = bean;
		this.mIsDestroyed = false;
		pullToRefreshListView.resetTitle();
		mShowCount = 0;
		resetNewsTab();
		initData();
	}

	@Override
	public int getCurrentItem() {
		return visibleLast;
	}

	/**
	 * Next page to request, starting at 1; it advances only after a non-empty page, so a pull-up
	 * after an empty page asks for the same page again.
	 */
	private int pageIndex = 1;
	private CourseItemAdapter adapter;

	private void initData() {
		pageIndex = 1;
		// Every adapter wraps the same lists instance, which is not cleared here; old rows stay
		// until the page-1 reply clears them.
		adapter = new CourseItemAdapter(getContext(),lists);
		pullToRefreshListView.setAdapter(adapter);
		pbHelp.showLoadingUI();
		refreshing = true;
		getHomeList(pageIndex);
	}



	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public void setDestroyed(boolean flag) {
		mIsDestroyed = flag;
	}

	private void getHomeList(int pageIndex) {
		HomeCeleCourseReq req = null;
		// The id 150003 is the value onHttpResponse switches on, and this view is passed as the
		// response callback; homeBallBean must already be set.
		req = new HomeCeleCourseReq(150003, this);
		req.setParams(pageIndex+"", SYUserManager.getInstance().getUserId(),homeBallBean.getOrg_alias());
		mMainHttp.doRequest(req);
	}

	@Override
	public View getScrollableView() {
		return pullToRefreshListView.getRefreshableView();
	}

	@Override
	public void pullToRefresh(boolean up) {

	}

	@Override
	public void clickRefresh() {
		// Unlike pull-down, the list is not cleared here; the page-1 reply clears it.
		pageIndex = 1;
		getHomeList(pageIndex);

	}

	@Override
	public void updateViewList() {

	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// Wrapping the super state in SavedState lets the cast in onRestoreInstanceState succeed
		// for states this view produced.
		return new SavedState(superState);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);

		SavedState ss = (SavedState) state;
	}

	class SavedState extends View.BaseSavedState {

		int mSaveKvo;

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public String toString() {
			return "CPriritorTabInner SavedState{" + mSaveKvo + "}";
		}

	}

	private void initView(View view) {
		this.mMainView = view;
		mMainHttp = CMainHttp.getInstance();
		pullToRefreshListView = mMainView.findViewById(R.id.recyclerview);
		pbHelp = new ProgressBarHelper(mActivity, mMainView.findViewById(R.id.ll_data_loading));
		pbHelp.setProgressBarClickListener(this);
		pullToRefreshListView.setOnScrollListener(this);
		// With the mode disabled, pull gestures do not reach the listener below; loading starts
		// from setData and clickRefresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

				// Without an adapter or list there is nothing to refresh, so the refresh animation
				// is ended at once.
				if (adapter == null || lists == null) {
					pullToRefreshListView.onRefreshComplete();
					return;
				}

				// Pull-down empties the list before the request, so the grid is blank until page 1
				// arrives.
				pageIndex = 1;
				lists.clear();
				getHomeList(pageIndex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

				// An empty list has no next page to load; otherwise pageIndex already holds the
				// next page number.
				if (adapter == null || lists == null || lists.size() == 0) {
					pullToRefreshListView.onRefreshComplete();
					return;
				}

				getHomeList(pageIndex);
			}

		});
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
				// The cached asset is looked up by a fixed id when AppCommUtils.isJiaYouKuaiXin()
				// is true, else by the course's sname; the mini-program starts only when the
				// callback value is "1".
				FileUtils.getAssetsCacheFile(mContext, AppCommUtils.isJiaYouKuaiXin()?"__UNI__B6115B3":lists.get(position).getSname(),new OATimeWidgit.PopCallBack() {
					@Override
					public void callBack(Object o) {
						if ("1".equals(o)){
							try {
								// The launch payload carries the user's identity and token plus
								// the course's type and sign_id; any failure building it or
								// starting the app is printed and dropped.
								JSONObject json = new JSONObject();
								json.put("app_name", ContextUtil.getAppId(getContext()));
								json.put("userid", SYUserManager.getInstance().getUserId());
								json.put("userName", SYUserManager.getInstance().getUserName());
								json.put("token",SYUserManager.getInstance().getToken());
								json.put("type",lists.get(position).getType());
								json.put("image",SYUserManager.getInstance().getImage());
								json.put("sign_id",lists.get(position).getSign_id());
								json.put("IMName", ShareTypeUtil.getStringResourceValue(0));
								json.put("service_state",CommonStringsApi.getStringResourceValue(R.string.priritor_interface_env));
								DCUniMPSDK.getInstance().startApp(mContext, lists.get(position).getSname(), null,lists.get(position).getXiao_app_url(), json);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
			}
		});


	}

	/**
	 * Backing list for every adapter this view creates; responses and pull-down mutate it in
	 * place, then notify the adapter.
	 */
	List<CourseBean> lists = new ArrayList<CourseBean>();


	@Override
	public void setData(HomeBallBean homeBallBean, MixedModuleFragment mixFragment) {
		this.homeBallBean = homeBallBean;
		mIsDestroyed = false;
		pullToRefreshListView.resetTitle();
		mShowCount = 0;
		resetNewsTab();
		initData();
	}

	/**
	 * True only for invokeType 70 with one of the three titles; the title is compared only after
	 * the type matches, so a null title throws NullPointerException only in that case.
	 */
	public boolean isCard(HomeBallBean curInfo) {

		String title = curInfo.getTitle();
		if (curInfo.getInvokeType() == 70
				&& (title.equals("图集") || title.equals("段子") || title.equals("GIF")))
			return true;
		return false;
	}

	/**
	 * Called from unInitView and from each setData before initData.
	 */
	public void resetNewsTab() {
		refreshing = false;
		pullToRefreshListView.resetTitle();
		this.mMainView.clearAnimation();
		mShowCount = 0;

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAttachedToWindow = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// homeBallBean is read here, so detaching before any setData throws NullPointerException.
		Log.v(this.getClass().getName(), "priritor tab inner:onAttachedToWindow " + homeBallBean.getTitle());
		this.isAttachedToWindow = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible 5 with 7 visible gives 12, above 10, so changeTabIcon runs;
		// exactly 10 matches neither branch and the icon stays as it was.
		visibleLast = firstVisibleItem + visibleItemCount;
		if (visibleLast > 10 && mFragment != null && mFragment instanceof CYTHomeFragment) {
			((CYTHomeFragment) mFragment).changeTabIcon();
		} else if (visibleLast < 10 && mFragment != null && mFragment instanceof CYTHomeFragment) {
			((CYTHomeFragment) mFragment).tabIconReset();
		}
		if(AppInfoUtils.isNewPririTor()){
			// Fires only when the list leaves the top: a first item going from 0 to 2 calls
			// onMoveUp, while 2 to 3 does not.
			if (mLastFirstVisibleItem == 0 && firstVisibleItem>mLastFirstVisibleItem && mMoveListener != null) {
				mMoveListener.onMoveUp();
			}
			mLastFirstVisibleItem=firstVisibleItem;
		}
			
	}

	public boolean getRefreshing() {
		return refreshing;
	}

	@Override
	public void onHttpResponse(IRequest request) {
		// Loading and refresh indicators end before the id is checked, so they end for every
		// reply.
		pbHelp.goneLoading();
		pullToRefreshListView.onRefreshComplete();

		int id = request.getmId();
		switch (id) {
			case 150003: {
				// Clearing here rather than when the request is sent keeps old rows visible until
				// the new page arrives.
				if (pageIndex == 1) {
					lists.clear();
				}
				doResponse(id, request);
				// Runs after doResponse has appended, so the adapter, which wraps lists, redraws
				// the new rows.
				adapter.notifyDataSetChanged();
			}
			break;
		}

	}

	private void doResponse(int requestId, IRequest request) {
		HttpJsonResponse response = (HttpJsonResponse) request.getResponse();
		Gson gson = new Gson();

		List<CourseBean> bean = gson.fromJson(response.getBody().get("goodList"), new TypeToken<List<CourseBean>>() {
		}.getType());
		Log.e("HOME_MODULE_DATA", " size = " + bean.size());

		// Example: page 1 with 0 items shows the no-data view and pageIndex stays 1; page 1 with
		// 20 items moves pageIndex to 2.
		if (pageIndex == 1 && bean.size() == 0) {
			pbHelp.showNoData();
		}
		if(bean.size()>0) pageIndex = pageIndex + 1;
		lists.addAll(bean);

	}

	@Override
	public void onHttpError(IRequest request) {
		try {
			pbHelp.goneLoading();
			pullToRefreshListView.onRefreshComplete();
			HttpJsonResponse response = request.getVolleyError().getJson();
			Log.e("onHttpError", "msg = " + response.json);
			// An error body that still carries data is treated as a loaded page; one that carries
			// none, or cannot be read, shows the error view on a first page.
			BaseCourseBean bean = new Gson().fromJson(response.json, BaseCourseBean.class);
			if (null != bean) {
				// A null data list throws here and falls into the catch below, which shows the
				// network error on page 1.
				if (pageIndex == 1 && bean.getData().size() == 0) {
					pbHelp.showNoData();
				}
				if (pageIndex == 1) {
					lists.clear();
				}
				if(bean.getData().size()>0) pageIndex = pageIndex + 1;
				lists.addAll(bean.getData());
				adapter.notifyDataSetChanged();
			}
		}catch (Exception e){
			e.printStackTrace();
			// On later pages a failure leaves the current list and pageIndex unchanged and shows
			// nothing.
			if (pageIndex == 1) {
				pbHelp.showNetError();
			}
		}

	}

	@Override
	public void onHttpStart(IRequest request) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
