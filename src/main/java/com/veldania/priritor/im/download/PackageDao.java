/*
 * Holds only the context it was built with.
 */
package com.veldania.priritor.im.download;

import android.content.Context;

/**
 * Access to the chat's downloaded packages, for the given context.
 */
public class PackageDao {
    private final Context mContext;

    public PackageDao(Context context) {
        mContext = context;
    }
}
