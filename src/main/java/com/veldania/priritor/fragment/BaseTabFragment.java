/*
 * loadData does nothing until a tab subclass overrides it.
 */
package com.veldania.priritor.fragment;

/**
 * A fragment shown as one tab of a page; the page asks it for its data with the tab's tag.
 */
public class BaseTabFragment extends BaseFragment {

    public void loadData(int tag) {
    }
}
