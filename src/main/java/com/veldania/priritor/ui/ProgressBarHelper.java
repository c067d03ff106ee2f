/*
 * A single flag tracks whether loading is shown, and the click handler checks it. Each show call
 * sets the view's visibility, the progress bar and the text together. goneLoading hides the whole
 * view and clears the flag.
 */
package com.veldania.priritor.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.guimiqunti.R;

/**
 * Drives a page's loading view (layout data_loading_view: R.id.ll_data_loading with a progress
 * bar and a text): loading, no data, network error, or gone. A tap on it while it shows no data
 * or an error asks the listener to load again.
 */
public class ProgressBarHelper {
    private final Context mContext;
    private final View mView;
    private final View mProgress;
    private final TextView mText;
    private ProgressBarClickListener mListener;
    private boolean mLoading;

    public interface ProgressBarClickListener {
        void clickRefresh();
    }

    public ProgressBarHelper(Context context, View view) {
        mContext = context;
        mView = view;
        // Either child may be missing from the layout; show checks both for null before using
        // them.
        mProgress = view.findViewById(R.id.pb_loading);
        mText = view.findViewById(R.id.tv_loading);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while loading, so repeated taps start no extra reloads, and
                // ignored when there is no listener.
                if (!mLoading && mListener != null) {
                    // The loading state is set before the listener runs, so a listener that fails
                    // at once can switch straight to showNetError.
                    showLoading();
                    mListener.clickRefresh();
                }
            }
        });
    }

    public void setProgressBarClickListener(ProgressBarClickListener listener) {
        mListener = listener;
    }

    private void show(boolean loading, int textId) {
        // The flag follows the progress bar and is true only for the loading state.
        mLoading = loading;
        mView.setVisibility(View.VISIBLE);
        if (mProgress != null) mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (mText != null) mText.setText(mContext.getString(textId));
    }

    public void showLoading() {
        show(true, R.string.data_loading);
    }

    public void showLoadingUI() {
        showLoading();
    }

    public void showNoData() {
        show(false, R.string.data_no_data);
    }

    public void showNetError() {
        show(false, R.string.data_net_error);
    }

    public void goneLoading() {
        // Clearing the flag means a later tap, once the view is shown again, is not ignored.
        mLoading = false;
        mView.setVisibility(View.GONE);
    }
}
