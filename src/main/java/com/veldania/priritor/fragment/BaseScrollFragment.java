package com.veldania.priritor.fragment;

/**
 * A fragment whose content scrolls, such as the home page's course grids.
 */
public class BaseScrollFragment extends BaseFragment {
}
