/*
 * Feeds a ViewPager with one ImageView per carousel entry, each loaded by the universal image
 * loader. replaceData swaps the list and notifies the pager. Because getItemPosition answers
 * POSITION_NONE, the pager drops and rebuilds every page, so new images appear even where the page
 * count stays the same.
 */
package com.veldania.priritor.activeshow.view.autoscrollviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.priritor.activeshow.module.CommunityBean;

import java.util.List;

/** The carousel's pages: one picture per carousel image. */
public class AutoScrollAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * May be null, and getCount then reports no pages.
     */
    private List<CommunityBean.CarouselImageListBean> mList;

    public AutoScrollAdapter(Context context, List<CommunityBean.CarouselImageListBean> list) {
        mContext = context;
        mList = list;
    }

    public void replaceData(List<CommunityBean.CarouselImageListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This colour shows until the loaded picture covers it.
        image.setBackgroundColor(0xFFE0E0E0);
        ImageLoader.getInstance().displayImage(mList.get(position).getImage(), image);
        // The pager treats the returned object as the page view itself: isViewFromObject compares
        // it by identity and destroyItem removes it.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
