/*
 * Implemented by a screen that needs a single call once IM logout completes.
 */
package com.veldania.priritor.live.presenters.viewinface;

/** Told when the IM logout has finished. */
public interface LogoutView {
    void logoutSucc();
}
