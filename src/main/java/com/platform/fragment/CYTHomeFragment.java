/*
 * changeTabIcon sets mBackToTopIcon and tabIconReset clears it; repeating either call leaves the
 * flag as it is.
 */
package com.platform.fragment;

import com.veldania.priritor.fragment.BaseScrollFragment;

/**
 * The scrolling home tab: its tab icon turns into "back to top" once its content is scrolled
 * down, and back when it returns near the top.
 */
public class CYTHomeFragment extends BaseScrollFragment {
    private boolean mBackToTopIcon;

    public void changeTabIcon() {
        mBackToTopIcon = true;
    }

    public void tabIconReset() {
        mBackToTopIcon = false;
    }
}
