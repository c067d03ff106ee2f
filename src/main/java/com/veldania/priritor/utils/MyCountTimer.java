/*
 * A CountDownTimer tied to one TextView. Each tick disables the view and writes the seconds, and
 * onFinish enables it again with a string resource. Call setBackgroundColor before start() so the
 * first tick already uses the colours. getCurrentUntil reports the value of the last tick.
 */
package com.veldania.priritor.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * A timer shown on a text view: while it runs the view is disabled and shows the seconds (counted
 * up for type 1, left otherwise); when it ends the view is enabled again with the given text.
 */
public class MyCountTimer extends CountDownTimer {
    private final long mMillisInFuture;
    private final TextView mView;
    private final int mFinishText;
    private final int mType;
    private int mEnabledColor;
    private int mDisabledColor;
    private int mCurrentUntil;

    public MyCountTimer(long millisInFuture, long countDownInterval, TextView view, int finishText, int type) {
        super(millisInFuture, countDownInterval);
        mMillisInFuture = millisInFuture;
        mView = view;
        mFinishText = finishText;
        mType = type;
    }

    /** Background colour resources for the view when enabled and while the timer runs. */
    public void setBackgroundColor(int enabledColor, int disabledColor) {
        mEnabledColor = enabledColor;
        mDisabledColor = disabledColor;
    }

    /** Seconds counted so far (type 1) or seconds left. */
    public int getCurrentUntil() {
        return mCurrentUntil;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With 60000 ms in total and 45000 ms left, type 1 shows 15 and other types show 45.
        // Integer division truncates, so the first tick at 59990 ms left shows 59, not 60.
        mCurrentUntil = (int) ((mType == 1 ? mMillisInFuture - millisUntilFinished : millisUntilFinished) / 1000);
        mView.setEnabled(false);
        mView.setText(mCurrentUntil + "\"");
        // 0 means no colour was set, and the background is then left as it is.
        if (mDisabledColor != 0) mView.setBackgroundResource(mDisabledColor);
    }

    @Override
    public void onFinish() {
        mView.setEnabled(true);
        // mFinishText is a string resource id, so setText(int) looks the text up.
        mView.setText(mFinishText);
        if (mEnabledColor != 0) mView.setBackgroundResource(mEnabledColor);
    }
}
