package com.priritor.special.utils;

/**
 * Posted on RxBus when the user logs out.
 */
public class LogOutEvent {
}
