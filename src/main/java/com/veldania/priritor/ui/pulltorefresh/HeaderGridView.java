/*
 * A plain GridView built from the attribute set of the view that creates it, so numColumns and
 * spacing set there apply to it.
 */
package com.veldania.priritor.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid inside {@link PullToRefreshHeaderViewGridView}; it takes the grid attributes
 * (numColumns, spacing) given to that view.
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
