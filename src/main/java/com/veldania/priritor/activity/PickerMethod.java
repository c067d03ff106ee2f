package com.veldania.priritor.activity;

/**
 * Marks a screen that picks or records media.
 */
public interface PickerMethod {
}
