/*
 * Wraps a HeaderGridView in the pull-to-refresh container. createRefreshableView supplies that
 * inner grid, built with the same context and XML attributes as the wrapper.
 */
package com.veldania.priritor.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pull-to-refresh {@link HeaderGridView}.
 */
public class PullToRefreshHeaderViewGridView extends PullToRefreshBase<HeaderGridView> {

    public PullToRefreshHeaderViewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new HeaderGridView(context, attrs);
    }
}
