/*
 * Callbacks for the granted and the refused result of a permission request.
 */
package com.priritor.special.fragment;

/**
 * Outcome of a runtime permission request made through a fragment's permissionCheck.
 */
public interface PermissionListener {
    void doRequestSuccess();

    void doRequestFail();
}
