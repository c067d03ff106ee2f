package com.veldania.priritor.live.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Live helpers.
 */
public class Utils {

    /**
     * A content URI for a file path that camera and crop apps may write to (from API 24 a file:
     * URI may not leave the app): the path registered in the media store.
     */
    public static Uri get24MediaFileUri(Context context, String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
