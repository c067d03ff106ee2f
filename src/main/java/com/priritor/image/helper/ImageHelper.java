/*
 * resize and writeToFile are independent: one decodes a file into a bounded Bitmap, the other
 * saves any Bitmap as JPEG.
 */
package com.priritor.image.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads pictures scaled down for sending and writes them as JPEG.
 */
public class ImageHelper {
    /** Longest side of a picture that is sent. */
    private static final int MAX_SIDE = 1280;

    /** The picture in the file, decoded at most MAX_SIDE pixels on its longest side. */
    public static Bitmap resize(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // The sample grows in powers of two. For 4000x3000 the longest side divides to 4000, 2000,
        // then 1000, so sample is 4. An unreadable file reports -1, which keeps sample at 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            // The second decode returns null when the file is not a picture.
            throw new IOException("not a picture: " + file);
        }
        return bitmap;
    }

    public static void writeToFile(Bitmap bitmap, File file, int quality) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
    }
}
