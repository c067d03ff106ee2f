/*
 * Holds the row list and leaves drawing each row to a ListManager. setManager must be called
 * before the list is shown, since getView uses the manager directly.
 */
package com.veldania.priritor.adapter.baselistadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veldania.priritor.module.listmodule.BaseListData;

import java.util.List;

/** The rows of a content list, kept in the list given with setData and drawn by the manager. */
public class ListViewAdapter extends BaseAdapter {
    private final Context mContext;
    private List<BaseListData> mList;
    private ListManager mManager;

    public ListViewAdapter(Context context, List<BaseListData> list) {
        mContext = context;
        mList = list;
    }

    public void setManager(ListManager manager) {
        mManager = manager;
    }

    public void setData(List<BaseListData> list) {
        // Only swaps the list; the list view shows the new rows after notifyDataSetChanged.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public BaseListData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row's own id rather than its position, so ListView passes that id to
        // item-click listeners.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mManager.getView(getItem(position), convertView, parent);
    }
}
