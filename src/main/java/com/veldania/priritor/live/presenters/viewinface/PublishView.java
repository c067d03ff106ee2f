/*
 * Only success is reported here; a publishing screen gets no failure callback.
 */
package com.veldania.priritor.live.presenters.viewinface;

/** A publishing screen waiting for the IM login. */
public interface PublishView {
    void loginSucc();
}
