/*
 * Extends the newlive strip with its own tab layout. After the parent's notifyDataSetChanged, it
 * pads each tab and, once centring is on, centres the tab row and gives each tab its own width.
 * The setters only store values, so they take effect at the next notifyDataSetChanged.
 */
package com.veldania.priritor.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The tab strip of the circle and home pages: the short-video page's strip, with tab padding,
 * tabs grouped in the middle, and dividers switched by their colour.
 */
public class PagerSlidingTabStrip extends com.veldania.priritor.newlive.views.PagerSlidingTabStrip {
    private int mTabPadding;
    private boolean mCenter;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Dividers are drawn in the underline colour; colour 0 (transparent) leaves them out. */
    public void setDividerColor(int color) {
        // Only whether dividers are drawn changes here; the colour itself isn't stored.
        setDrawDivider(color != 0);
    }

    /** Tabs take their own width and sit together in the middle instead of sharing the width. */
    public void setTabViewCenter() {
        mCenter = true;
    }

    /** The indicator is drawn in its one colour; a gradient is not drawn. */
    public void setIndicatorGradient(boolean gradient) {
    }

    public void setTabPadding(int px) {
        mTabPadding = px;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Takes the tab row to be the strip's first child and a LinearLayout.
        LinearLayout tabs = (LinearLayout) getChildAt(0);
        if (mCenter) tabs.setGravity(Gravity.CENTER);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            // Applies the same padding left and right and none at top or bottom; it is 0 until
            // setTabPadding is called.
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            if (mCenter) {
                tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }
}
