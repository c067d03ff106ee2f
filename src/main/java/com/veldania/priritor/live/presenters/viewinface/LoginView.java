/*
 * A screen implements this to get loginSucc or loginFail after an IM login attempt.
 */
package com.veldania.priritor.live.presenters.viewinface;

/** Told the outcome of the IM login. */
public interface LoginView {
    void loginSucc();

    void loginFail();
}
