/*
 * Stateless helpers that each stand alone. The URI and asset lookups give null or an empty array
 * instead of throwing when nothing is found.
 */
package com.veldania.priritor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * Small helpers for ids, intents, pictures and the recorder's filters.
 */
public class Utils {

    /** Splits a stored id list such as "[12,34]" or "12,34" into its items; null for null. */
    public static String[] strToStrs(String str) {
        if (str == null) {
            return null;
        }
        // Brackets and double quotes are removed everywhere, so ["12", "34"] becomes 12, 34 before
        // the split.
        String s = str.replace("[", "").replace("]", "").replace("\"", "").trim();
        if (s.isEmpty()) {
            return new String[0];
        }
        // Empty items in the middle stay, so "1,,2" gives "1", "", "2". split drops trailing empty
        // items, so "1,2," gives two items.
        String[] items = s.split(",");
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }

    /** True when some activity can handle the intent. */
    public static boolean isIntentSafe(Context context, Intent intent) {
        // Checking first avoids the ActivityNotFoundException that startActivity throws when no
        // app can handle the intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** The file path behind a file: or media content: URI, or null. */
    public static String getPicPathFromUri(Uri uri, Activity activity) {
        // A file URI already holds the path; any other URI is looked up through the content
        // resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // Only the DATA column of the first row is read; an empty result leaves null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /** The recorder's filter folders, the sub-folders of "filter" in the assets. */
    public static String[] initAssetPath(Context context) {
        try {
            String[] names = context.getAssets().list("filter");
            // A null listing is treated as no filter folders.
            String[] paths = new String[names == null ? 0 : names.length];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = "file:///android_asset/filter/" + names[i];
            }
            return paths;
        } catch (IOException e) {
            return new String[0];
        }
    }
}
