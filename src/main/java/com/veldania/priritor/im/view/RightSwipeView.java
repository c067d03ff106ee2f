package com.veldania.priritor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A screen's root that closes the screen on a swipe to the right: every touch goes through the
 * given detector, whose listener answers true for such a fling.
 */
public class RightSwipeView extends RelativeLayout {
    private GestureDetector mDetector;
    private boolean mCanRightSwipe;
    private ActivityFinishListener mFinishListener;

    public RightSwipeView(Context context) {
        super(context);
    }

    public RightSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDetector(GestureDetector detector) {
        mDetector = detector;
    }

    public void setIsCanRightSwipe(boolean canRightSwipe) {
        mCanRightSwipe = canRightSwipe;
    }

    public void setFinishListener(ActivityFinishListener listener) {
        mFinishListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCanRightSwipe && mDetector != null && mDetector.onTouchEvent(ev) && mFinishListener != null) {
            mFinishListener.finishActivity();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface ActivityFinishListener {
        void finishActivity();
    }
}
