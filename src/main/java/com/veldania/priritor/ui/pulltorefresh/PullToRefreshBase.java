/*
 * Views are stacked vertically: header label, the subclass view taking the remaining space, then
 * the footer label. Each gesture fixes its direction once, after the touch slop, and only if the
 * mode allows it and the inner view cannot scroll further that way. Until the 60dp threshold the
 * label shows the pull text, and past it the release text. When both listeners are set, only the
 * single-method one is called.
 */
package com.veldania.priritor.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.guimiqunti.R;

/**
 * A refreshable view (made by the subclass) between a header and a footer label. Dragging down
 * while the view is at its top, or up while it is at its end, shows the label; letting go after
 * the drag passed the threshold starts a refresh and calls the listener, until
 * {@link #onRefreshComplete()}. The mode says which drags are allowed.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * down() and up() say which drag directions a mode accepts: BOTH accepts both, DISABLED
     * neither.
     */
    public enum Mode {
        DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

        boolean down() {
            return this == PULL_DOWN_TO_REFRESH || this == BOTH;
        }

        boolean up() {
            return this == PULL_UP_TO_REFRESH || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    // pull, release and refreshing labels: [0..2] for pulling down, [3..5] for pulling up
    private final String[] mLabels = new String[6];
    /**
     * An empty string means no time line appears under the header text.
     */
    private String mUpdateTime = "";
    /**
     * By default only pulling down is accepted.
     */
    private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
    /**
     * The current gesture's direction: null until a move passes the slop, and reset on every down.
     */
    private Mode mPulling;
    private boolean mRefreshing;
    private float mStartY;
    private final int mTouchSlop;
    /**
     * The drag distance needed to refresh, 60dp in pixels, e.g. 180px at density 3.
     */
    private final int mThreshold;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        int[] ids = {R.string.ptr_pull_down, R.string.ptr_release, R.string.ptr_refreshing,
                R.string.ptr_pull_up, R.string.ptr_release, R.string.ptr_loading_more};
        for (int i = 0; i < ids.length; i++) mLabels[i] = context.getString(ids[i]);
        // The order of addView sets the layout: header first, then the inner view, then the
        // footer.
        mHeader = label(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        // Height 0 with weight 1 gives the inner view all the space the labels leave free.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooter = label(context);
        resetTitle();
    }

    private TextView label(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // This padding is in pixels, not dp.
        label.setPadding(0, 20, 0, 20);
        label.setVisibility(GONE);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
    }

    private void setLabel(int index, String label, Mode mode) {
        // The mode picks the slots: down writes index, up writes index + 3, and BOTH writes both.
        // For example, setReleaseLabel with PULL_UP_TO_REFRESH writes slot 4.
        if (mode.down()) mLabels[index] = label;
        if (mode.up()) mLabels[index + 3] = label;
        // During a refresh the refreshing text stays on screen; a new label only shows after
        // completion resets the titles.
        if (!mRefreshing) resetTitle();
    }

    public void setPullLabel(String label, Mode mode) {
        setLabel(0, label, mode);
    }

    public void setReleaseLabel(String label, Mode mode) {
        setLabel(1, label, mode);
    }

    public void setRefreshingLabel(String label, Mode mode) {
        setLabel(2, label, mode);
    }

    /** The last update time shown under the header's label. */
    public void onUpdateTime(String time) {
        // A null time is stored as empty, which hides the time line.
        mUpdateTime = time == null ? "" : time;
        if (!mRefreshing) resetTitle();
    }

    private void show(TextView view, String text) {
        // Only the header gets the time line; footer text is shown as given.
        view.setText(view == mHeader && mUpdateTime.length() > 0 ? text + "\n" + mUpdateTime : text);
    }

    /** Puts the pull labels back and hides header and footer. */
    public void resetTitle() {
        show(mHeader, mLabels[0]);
        show(mFooter, mLabels[3]);
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        resetTitle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A down event is never intercepted, so the inner view receives the start of the gesture;
        // its y is kept for measuring the moves that follow.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartY = event.getY();
            mPulling = null;
            return false;
        }
        // Once pull returns true here, the rest of the gesture goes to onTouchEvent instead of the
        // inner view.
        return pull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartY = event.getY();
            mPulling = null;
            // The gesture is claimed only when a pull is possible, so its later events reach pull.
            return mMode != Mode.DISABLED && !mRefreshing;
        }
        return pull(event);
    }

    private boolean pull(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) return false;
        // dy is measured from the down point and is positive for a downward drag.
        float dy = event.getY() - mStartY;
        int action = event.getActionMasked();
        if (mPulling == null && action == MotionEvent.ACTION_MOVE) {
            // canScrollVertically(-1) is false at the top, so a further drag down can only be a
            // pull; the end check for dragging up works the same way.
            if (dy > mTouchSlop && mMode.down() && !mRefreshableView.canScrollVertically(-1)) {
                mPulling = Mode.PULL_DOWN_TO_REFRESH;
            } else if (dy < -mTouchSlop && mMode.up() && !mRefreshableView.canScrollVertically(1)) {
                mPulling = Mode.PULL_UP_TO_REFRESH;
            }
        }
        // Until a direction is fixed nothing is consumed, so the inner view scrolls normally.
        if (mPulling == null) return false;
        boolean down = mPulling == Mode.PULL_DOWN_TO_REFRESH;
        TextView label = down ? mHeader : mFooter;
        int base = down ? 0 : 3;
        // The distance is the total from the down point; a 200px drag against a 180px threshold
        // counts as past.
        boolean past = Math.abs(dy) >= mThreshold;
        if (action == MotionEvent.ACTION_MOVE) {
            label.setVisibility(VISIBLE);
            // The pull text shows below the threshold, the release text at or past it.
            show(label, mLabels[base + (past ? 1 : 0)]);
        } else if (action == MotionEvent.ACTION_UP && past) {
            // Setting refreshing blocks every further pull until onRefreshComplete.
            mRefreshing = true;
            mPulling = null;
            show(label, mLabels[base + 2]);
            // If mListener is set it is the only one called; mListener2 is reached only without
            // it, and it is told the direction.
            if (mListener != null) {
                mListener.onRefresh(this);
            } else if (mListener2 != null) {
                if (down) mListener2.onPullDownToRefresh(this);
                else mListener2.onPullUpToRefresh(this);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lifting short of the threshold, or a cancel, starts no refresh and hides both
            // labels.
            mPulling = null;
            resetTitle();
        }
        // Once a direction is set, every event of the gesture is consumed.
        return true;
    }

    // the list members, for a refreshable view that is a list or grid

    public void setAdapter(ListAdapter adapter) {
        ((AbsListView) mRefreshableView).setAdapter(adapter);
    }

    /**
     * These list members cast the inner view to AbsListView, so they throw ClassCastException for
     * any other view type.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        ((AbsListView) mRefreshableView).setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        ((AbsListView) mRefreshableView).setOnItemClickListener(listener);
    }
}
