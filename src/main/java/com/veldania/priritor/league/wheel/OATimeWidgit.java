package com.veldania.priritor.league.wheel;

/** Holds the callback type that reports the outcome of a pop-up or a prepared file. */
public class OATimeWidgit {

    public interface PopCallBack {
        void callBack(Object obj);
    }
}
