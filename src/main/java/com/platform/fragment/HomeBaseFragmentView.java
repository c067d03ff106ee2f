/*
 * An abstract FrameLayout base: subclasses supply the content, scrolling, refresh and result
 * handling through the abstract methods, while the base only records the context, the hosting
 * Activity and a move listener. The three constructors chain down to the three-argument one, so
 * every path sets mContext and mActivity. setData comes in three overloads, one per host fragment
 * type, so a subclass receives the concrete fragment it sits in. unInitView and setDestroyed let
 * the host tear the view down.
 */
package com.platform.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.veldania.priritor.fragment.BaseScrollFragment;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.ydypt.fragment.MixedModuleFragment;

/**
 * A view that shows one home page entry (T) inside the fragment that hosts it. The host calls
 * initView once its content is in place, then setData with the entry.
 */
public abstract class HomeBaseFragmentView<T> extends FrameLayout {
    protected Context mContext;
    protected Activity mActivity;
    protected View mMainView;
    protected OnMoveListener mMoveListener;

    /** Told when the content leaves its top. */
    public interface OnMoveListener {
        void onMoveUp();
    }

    public HomeBaseFragmentView(Context context) {
        this(context, null);
    }

    public HomeBaseFragmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBaseFragmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // This is null when the context is not itself an Activity, for example a wrapper, so
        // subclasses check it before use.
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    public abstract void initView();

    public abstract void unInitView();

    public abstract void setData(T data, BaseScrollFragment fragment);

    public abstract void setData(T data, BaseTabFragment fragment);

    public abstract void setData(T data, MixedModuleFragment fragment);

    public abstract void backToTop();

    public abstract int getCurrentItem();

    public abstract void setDestroyed(boolean destroyed);

    public abstract View getScrollableView();

    public abstract void pullToRefresh(boolean isScrollToTop);

    public abstract void updateViewList();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
