/*
 * Every adapter view sits in one horizontal LinearLayout, and the whole row is rebuilt whenever
 * the adapter reports a change or invalidation. Item views are created fresh on each rebuild, with
 * no recycling. The blank-click listener is attached to the row itself, so it fires only for taps
 * that no item consumes.
 */
package com.veldania.priritor.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.priritor.special.fragment.BusinessOtherMineFragment;

/**
 * A scrolling row of an adapter's views, rebuilt when the adapter's data change. A tap on the
 * row (outside any clickable item) goes to the blank-click listener.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    /**
     * Both change and invalidation rebuild the row, so after any notify the items match the
     * adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first means the old adapter's changes no longer rebuild this row.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // The new adapter is used right away, so it must not be null.
        mAdapter.registerDataSetObserver(mObserver);
        fill();
    }

    private void fill() {
        // Clearing first ensures a rebuild never duplicates items.
        mRow.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Passing a null convertView makes the adapter create every item view anew.
            mRow.addView(mAdapter.getView(i, null, mRow));
        }
    }

    public void setOnBlankClickListener(final BusinessOtherMineFragment.OnBlanckViewClickListener listener) {
        mRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBlankClick();
            }
        });
    }
}
