/*
 * A LinearLayoutManager with no behaviour of its own; the constructor passes the orientation and
 * the reverse flag straight through.
 */
package com.priritor.special.views.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of the page-by-page video list.
 */
public class MyLayoutManager extends LinearLayoutManager {
    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
