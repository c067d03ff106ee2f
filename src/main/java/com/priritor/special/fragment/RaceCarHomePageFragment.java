/*
 * Builds a tabbed home page whose tabs come from a server tag list. onCreateView sets up an empty
 * pager and a styled tab strip, then sends GetHomeTagReq. onHttpResponse replaces tablistBeans
 * with the parsed list, refreshes the adapter and attaches the strip to the pager. The inner
 * adapter sizes the pager from that same list and builds each page once, caching it by position:
 * tab 0 a web page and tab 1 a mixed module page, both from their list entries, and tab 2 a
 * RaceCarValueListFragment.
 */
package com.priritor.special.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.guimiqunti.R;
import com.priritor.special.models.HomeIndexTagInfo;
import com.priritor.special.net.GetHomeTagReq;
import com.veldania.priritor.circle.view.PagerSlidingTabStrip;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.net.HttpJsonResponse;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.ydypt.fragment.MixedModuleFragment;
import com.veldania.priritor.ydypt.fragment.WebSrcViewFragment;
import com.veldania.priritor.ydypt.utils.ColorConfigureUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RaceCarHomePageFragment extends BaseTabFragment {

	private PagerSlidingTabStrip mcirclepageindicator;
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;

	private List<HomeIndexTagInfo.TablistBean> tablistBeans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_racecar_home_page, container, false);
		// Created before initView and getData, so the adapter reports 0 pages until the reply
		// fills it.
		tablistBeans = new ArrayList<>();
		initView(rootView);
		getData();
		return rootView;
	}

	private void initView(View rootView) {
		mPagerAdapter = new PagerAdapter(getChildFragmentManager());
		mViewPager = rootView.findViewById(com.zensarix.sdk.R.id.view_pager);
		// Keeps up to 3 pages on each side alive, so all three built tabs stay in memory once
		// created.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mPagerAdapter);
		mcirclepageindicator = rootView.findViewById(R.id.pageCircleIndicator);
		titleBarBgColorConfigure(mcirclepageindicator);
		mcirclepageindicator.setTextColor(getResources().getColor(com.zensarix.sdk.R.color.white));
		mcirclepageindicator.setIndicatorColorResource(R.color.pstrip_text_selected_color_red);
		mcirclepageindicator.setDividerColor(0);
		mcirclepageindicator.setTextSelectedColor(ColorConfigureUtils.getTitleColor());
		mcirclepageindicator.setTextSize(getResources().getDimensionPixelSize(com.zensarix.sdk.R.dimen.space_15));
		mcirclepageindicator.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.space_1));
		mcirclepageindicator.setTabViewCenter();
		mcirclepageindicator.setIndicatorGradient(true);
		mcirclepageindicator.setUnderlineBottomPadding(25);
		mcirclepageindicator.setUnderlineLeftPadding(55);
		mcirclepageindicator.setTabPadding(34);
	}

	private void getData() {
		// The reply arrives in this fragment's onHttpResponse.
		GetHomeTagReq.send(this);
	}

	@Override
	public void onHttpResponse(final IRequest request) {
		// Cleared first so a repeated reply replaces the tabs instead of appending; a null body or
		// a missing tablist leaves 0 tabs.
		tablistBeans.clear();
		HttpJsonResponse response = (HttpJsonResponse) request.getResponse();
		Type type = new TypeToken<HomeIndexTagInfo>() {
		}.getType();
		Gson gson = new Gson();
		HomeIndexTagInfo info = gson.fromJson(response.getBody(), type);
		if (info != null && info.getTablist() != null) {
			tablistBeans.addAll(info.getTablist());
		}
		mPagerAdapter.notifyDataSetChanged();
		// The strip is attached only after the data is in, so it reads the titles of the loaded
		// tabs.
		mcirclepageindicator.setViewPager(mViewPager);
	}

	@Override
	public void onHttpError(IRequest request) {

	}

	public class PagerAdapter extends FragmentPagerAdapter {
		/**
		 * Pages built so far, keyed by position; getItem fills it and later calls reuse it.
		 */
		SparseArray<Fragment> mFragments = new SparseArray<>();

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getFragmentAt(int i) {
			// Returns null for a position whose page has not been built yet.
			return mFragments.get(i, null);
		}

		@Override
		public Fragment getItem(int position) {
			if (mFragments.get(position) != null) return mFragments.get(position);
			Fragment fragment = null;
			switch (position) {
				case 0: {
					// Entry 0 supplies the URL for the web page; the argument hides that page's
					// title bar.
					HomeIndexTagInfo.TablistBean tablistBean = tablistBeans.get(position);
					fragment = new WebSrcViewFragment();
					Bundle bundle = new Bundle();
					bundle.putBoolean("titleBarHind", true);
					fragment.setArguments(bundle);
					((WebSrcViewFragment) fragment).setJustPageUrl(tablistBean.getUrl());
					break;
				}
				case 1: {
					HomeIndexTagInfo.TablistBean tablistBean = tablistBeans.get(position);
					// Entry 1 supplies the URL, module uuid and title for the mixed module page.
					fragment = MixedModuleFragment.newInstance(tablistBean.getUrl(), tablistBean.getModuleUuid(), tablistBean.getTitle(), "0", false);
					break;
				}
				case 2:
					fragment = new RaceCarValueListFragment();
					break;


			}
			mFragments.put(position, fragment);
			return fragment;
		}


		@Override
		public int getCount() {
			return tablistBeans.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Returns an empty title when the list is empty instead of indexing into it.
			return tablistBeans.size() > 0 ? tablistBeans.get(position).getTitle() : "";
		}
	}
}
