/*
 * A BaseAdapter whose getView inflates item_course only when no recycled view is passed in. It
 * then fills the name text and hands the logo URL to the shared ImageLoader. The list is kept by
 * reference, not copied, so changes the caller makes show only after notifyDataSetChanged.
 */
package com.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.guimiqunti.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.platform.module.CourseBean;

import java.util.List;

/** The cells of a course grid: each course's logo and name, over the caller's list. */
public class CourseItemAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CourseBean> mList;

    public CourseItemAdapter(Context context, List<CourseBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CourseBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a course when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course, parent, false);
        }
        CourseBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_course_name)).setText(bean.getApp_name());
        ImageLoader.getInstance().displayImage(bean.getLogo(), (ImageView) convertView.findViewById(R.id.iv_course_logo));
        return convertView;
    }
}
