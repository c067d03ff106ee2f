/*
 * Keeps message pictures in an "im_images" folder under the app's cache directory. saveImage
 * writes the bitmap through ImageUtil and returns the file's absolute path.
 */
package com.veldania.priritor.im.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.veldania.priritor.utils.ImageUtil;

import java.io.File;
import java.io.IOException;

/**
 * Files of chat messages: pictures to send are kept in the chat's cache folder.
 */
public class MsgUtils {

    public static File getCachePathFile(Context context) {
        File dir = new File(context.getCacheDir(), "im_images");
        // The result of mkdirs is ignored. It is false when the folder already exists, and that
        // case works the same.
        dir.mkdirs();
        return dir;
    }

    /** Saves the picture as "name.jpg" in the cache folder and returns its path. */
    public static String saveImage(Context context, String name, Bitmap bitmap) throws IOException {
        ImageUtil.saveBitmap(context, bitmap, getCachePathFile(context), name + ".jpg");
        // The path is rebuilt from the same folder and file name that were passed to ImageUtil.
        return new File(getCachePathFile(context), name + ".jpg").getAbsolutePath();
    }
}
