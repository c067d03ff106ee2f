/*
 * Makes file names from a random UUID with its dashes removed, which gives 32 hex characters
 * followed by a dot and the extension.
 */
package com.priritor.speex.encode;

import java.util.UUID;

/**
 * Unique names for recorded files.
 */
public class FileNameGenerate {
    /** A random name with the given extension, e.g. "3f2a…e1.amr". */
    public static String generateId(String ext) {
        return UUID.randomUUID().toString().replace("-", "") + "." + ext;
    }
}
