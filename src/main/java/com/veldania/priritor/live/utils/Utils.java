/*
 * Maps a file path to an image content URI. It reuses the media store row whose DATA column equals
 * the path, or inserts a new JPEG row when none exists.
 */
package com.veldania.priritor.live.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Live helpers.
 */
public class Utils {

    /**
     * A content URI for a file path that camera and crop apps may write to (from API 24 a file:
     * URI may not leave the app): the path's entry in the media store, registered on first use.
     */
    public static Uri get24MediaFileUri(Context context, String path) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The query matches the exact path string. A path spelled differently, for example with a
        // doubled slash, finds no row and gets a new one.
        Cursor cursor = context.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
        // A null cursor is treated like no match and falls through to the insert.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(images, cursor.getLong(0));
                }
            } finally {
                // The finally block closes the cursor on both the found and the not-found branch.
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        // Every inserted row is typed image/jpeg, whatever the file holds.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(images, values);
    }
}
