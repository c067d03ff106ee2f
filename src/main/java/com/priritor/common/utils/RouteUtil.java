/*
 * Starts the activity from the application context, which is why the intent needs the new-task
 * flag.
 */
package com.priritor.common.utils;

import android.content.Intent;
import android.net.Uri;

import com.veldania.priritor.MainApplication;

/**
 * Opens app pages that live on the web.
 */
public class RouteUtil {
    /** Opens the URL in a web viewer. */
    public static void forwardWebSrcView(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Without this flag, starting an activity from a context that is not an Activity fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.getInstance().startActivity(intent);
    }
}
