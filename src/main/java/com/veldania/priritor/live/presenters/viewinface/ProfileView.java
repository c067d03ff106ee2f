package com.veldania.priritor.live.presenters.viewinface;

/** A screen showing the own IM profile. */
public interface ProfileView {
}
