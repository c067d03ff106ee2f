/*
 * Tests a string for null or zero length; text made only of spaces counts as not empty.
 */
package com.veldania.priritor.utils;

public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
