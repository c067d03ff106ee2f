package com.priritor.special.fragment;

/**
 * Outcome of a runtime permission request made through a fragment's permissionCheck2.
 */
public interface PermissionListener {
    void doRequestSuccess();

    void doRequestFail();
}
