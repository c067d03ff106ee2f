/*
 * One view both draws the progress and times the recording. The host forwards touches with a flag,
 * and a start posts a one-second tick that redraws and calls the begin listener. stopRecord or
 * cancel end it, and the time limit can end it too. mRecording and mStartTime are shared by the
 * tick, onDraw and the touch handling. The tick runs on the UI thread through postDelayed.
 */
package com.veldania.priritor.videorecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The record button's square progress: a recording begins when the record icon is pressed (flag
 * "0") and ends when it is released, when this view is pressed (flag "1"), or when the countdown
 * time is used up. The filled part grows with the time recorded.
 */
public class SquarePercentAudioView extends View {
    private static final long TICK = 1000;
    private final Paint mPaint = new Paint();
    /**
     * The limit is in milliseconds with a 60 s default. A change made during a recording takes
     * effect at once for both the limit and the fill rate.
     */
    private long mCountdownTime = 60000;
    private long mStartTime;
    private boolean mRecording;
    private OnRecordaudioEndInterface mEndInterface;
    private OnRecordaudioBeginInterface mBeginInterface;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after the recording ended stops here without posting itself again.
            if (!mRecording) {
                return;
            }
            invalidate();
            if (mBeginInterface != null) {
                mBeginInterface.stopVideo();
            }
            // Elapsed time uses uptimeMillis and is checked only on ticks, so a limit of 2500 ms
            // is noticed at the tick near 3000 ms.
            if (SystemClock.uptimeMillis() - mStartTime >= mCountdownTime) {
                stopRecord();
            } else {
                postDelayed(this, TICK);
            }
        }
    };

    public SquarePercentAudioView(Context context) {
        super(context);
    }

    public SquarePercentAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountdownTime(long countdownTime) {
        mCountdownTime = countdownTime;
    }

    public void setOnRecordaudioEndInterface(OnRecordaudioEndInterface endInterface) {
        mEndInterface = endInterface;
    }

    public void setOnRecordaudioBeginInterface(OnRecordaudioBeginInterface beginInterface) {
        mBeginInterface = beginInterface;
    }

    /** Touches forwarded by the recorder with the flag of the view first pressed. */
    public boolean onTouchEvent(MotionEvent event, String flag) {
        int action = event.getAction();
        if ("0".equals(flag)) {
            // The !mRecording test ignores a second DOWN, so a running recording is not restarted
            // and no second tick chain is posted.
            if (action == MotionEvent.ACTION_DOWN && !mRecording) {
                mRecording = true;
                mStartTime = SystemClock.uptimeMillis();
                if (mBeginInterface != null) {
                    mBeginInterface.recordAudioBegin();
                }
                postDelayed(mTick, TICK);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Releasing or cancelling the touch on the record icon ends the recording and
                // reports it.
                stopRecord();
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            // A press with any other flag ends the recording; other actions with that flag are
            // ignored.
            stopRecord();
        }
        return true;
    }

    /** Ends a recording and reports it. */
    public void stopRecord() {
        // cancel runs first, so the end listener fires only when a recording was actually running,
        // and at most once per recording.
        if (cancel() && mEndInterface != null) {
            mEndInterface.recordAudioEnd();
        }
    }

    /** Ends a recording without reporting it; true when one was running. */
    public boolean cancel() {
        boolean wasRecording = mRecording;
        mRecording = false;
        // Dropping the pending tick keeps it from calling stopRecord after the recording has
        // ended.
        removeCallbacks(mTick);
        // The redraw clears the filled part, because onDraw fills only while recording.
        invalidate();
        return wasRecording;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        if (mRecording) {
            // Progress is the elapsed share of the limit, capped at 1. At 15 s of 60 s the bottom
            // quarter is filled, from 0.75 of the height down. Since redraws come from the ticks,
            // the fill grows in one-second steps.
            float part = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) mCountdownTime);
            mPaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
            canvas.drawRect(0, getHeight() * (1 - part), getWidth(), getHeight(), mPaint);
        }
    }

    public interface OnRecordaudioEndInterface {
        void recordAudioEnd();
    }

    public interface OnRecordaudioBeginInterface {
        void recordAudioBegin();

        /** Called on every tick while recording. */
        void stopVideo();
    }
}
