/*
 * Supplies row views for ListViewAdapter and the item-click listener for its list view;
 * mFromCommunity switches on the read marking. A click marks the item read and redraws through the
 * adapter, and getView then picks the read colour. Both steps rely on the same BaseListData flag.
 */
package com.veldania.priritor.adapter.baselistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.guimiqunti.R;
import com.veldania.priritor.module.listmodule.BaseListData;

/**
 * Draws the rows of a content list and handles taps on its list view. In the community a
 * row already read is drawn grey, and a tapped row becomes read.
 */
public class ListManager {
    private final Context mContext;
    private boolean mFromCommunity;

    public ListManager(Context context) {
        mContext = context;
    }

    public void setFromCommunity(boolean fromCommunity) {
        mFromCommunity = fromCommunity;
    }

    public void setView(final ListViewAdapter adapter, ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // The instanceof test is also false for a null item, which is then ignored.
                if (mFromCommunity && item instanceof BaseListData) {
                    ((BaseListData) item).setRead(true);
                    // Redraws the rows so getView applies the read colour at once.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    View getView(BaseListData item, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_content, parent, false);
        }
        TextView title = convertView.findViewById(R.id.tv_item_title);
        title.setText(item.getTitle());
        title.setTextColor(mFromCommunity && item.isRead() ? 0xFF999999 : 0xFF222222);
        ((TextView) convertView.findViewById(R.id.tv_item_content)).setText(item.getContent());
        return convertView;
    }
}
