/*
 * One mutable static ARGB colour, read wherever the main colour is applied.
 */
package com.priritor.special.utils;

/**
 * Holds the app's current main colour, used for title text and for enabled buttons.
 */
public class PullNewManager {
	public static int currentMainColor = 0xFFE8457A;
}
