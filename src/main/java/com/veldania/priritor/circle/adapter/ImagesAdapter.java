/*
 * Backs a list of thumbnails from picture URLs. Each thumbnail is an ImageView built in code at
 * the thumb_size dimension and loaded by MyImageLoader with bgOption. setData replaces the list
 * and redraws.
 */
package com.veldania.priritor.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.guimiqunti.R;
import com.veldania.priritor.utils.MyImageLoader;

import java.util.List;

/**
 * Square thumbnails of picture URLs.
 */
public class ImagesAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * A null list gives no rows.
     */
    private List<String> mData;

    public ImagesAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
    }

    public void setData(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id doesn't stay with a picture when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are ImageViews made below, so the cast holds while this adapter creates
        // every row.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.thumb_size);
            image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // The right margin is a tenth of the side: 100 px thumbnails get a 10 px gap.
            lp.rightMargin = size / 10;
            image.setLayoutParams(lp);
        }
        MyImageLoader.imageLoader.displayImage(getItem(position), image, MyImageLoader.bgOption);
        return image;
    }
}
