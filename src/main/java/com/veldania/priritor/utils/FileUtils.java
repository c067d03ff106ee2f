/*
 * Copies a bundled package out of the assets into the cache folder once, then reports readiness
 * through a string callback. Later calls find the cached copy and skip the copy step.
 */
package com.veldania.priritor.utils;

import android.content.Context;

import com.veldania.priritor.league.wheel.OATimeWidgit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Makes sure a mini program's package "appId.wgt" is in the cache folder, copying it from the
     * assets folder "apps/" when it is not there yet. The callback gets "1" when the package is
     * ready, "0" when there is none.
     */
    public static void getAssetsCacheFile(Context context, String appId, OATimeWidgit.PopCallBack callBack) {
        File file = new File(context.getCacheDir(), appId + ".wgt");
        // An existing file counts as ready; its contents are not checked.
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open("apps/" + appId + ".wgt");
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // Deleting the partly written file stops a failed copy from being taken as ready
                // on the next call.
                file.delete();
                callBack.callBack("0");
                return;
            }
        }
        // Everything runs on the calling thread, so the callback fires before this method returns.
        callBack.callBack("1");
    }
}
