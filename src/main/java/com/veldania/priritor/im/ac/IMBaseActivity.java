/*
 * Adds to the chat base the default SharedPreferences, opened in onCreate, and a gesture listener
 * whose only real answer is onFling. A fling counts as handled only when it moves right past the
 * threshold and further across than up or down. Every other callback returns false or does
 * nothing, so a GestureDetector built on this activity takes only those swipes.
 */
package com.veldania.priritor.im.ac;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.veldania.priritor.bases.BaseActivity;

/**
 * Base of the IM screens: the push settings ("pushSwitch", "zensarix_push_vibrate", in the default
 * preferences, as IMAddMsgReceiver reads them) and the gesture listener that tells
 * a swipe to the right, for the screen's RightSwipeView.
 */
public class IMBaseActivity extends BaseActivity implements GestureDetector.OnGestureListener {
    /** A right swipe covers at least this many pixels and more across than up or down. */
    private static final int SWIPE_MIN_DISTANCE = 150;
    /**
     * Null until onCreate has run.
     */
    protected SharedPreferences sysp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sysp = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The framework can pass a null event, and such a fling is ignored.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        // A move of 200 px right and 50 px down counts; 200 px left gives a negative dx and
        // doesn't.
        return dx > SWIPE_MIN_DISTANCE && Math.abs(dx) > Math.abs(e2.getY() - e1.getY());
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
