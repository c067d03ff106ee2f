/*
 * Subclasses release their view references in onDestroy when their screen goes away.
 */
package com.veldania.priritor.live.presenters;

/**
 * Base of the live presenters: onDestroy drops the views they hold.
 */
public abstract class Presenter {
    public abstract void onDestroy();
}
