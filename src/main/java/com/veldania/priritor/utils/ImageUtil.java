/*
 * Stateless picture helpers that can be chained when handling a photo. They read its EXIF
 * rotation, turn the bitmap to match, decode a reduced copy, and write a bitmap into a folder.
 */
package com.veldania.priritor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.priritor.image.helper.ImageHelper;

import java.io.File;
import java.io.IOException;

/**
 * Picture file helpers for the chat: names, saving, orientation and thumbnails.
 */
public class ImageUtil {

    /** The file's name without folder and extension ("/a/b/photo.jpg" gives "photo"). */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The dot > 0 test keeps names that start with a dot, such as ".nomedia", whole. A name
        // with no dot is returned unchanged.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Saves the bitmap as JPEG under dir with the given file name. */
    public static void saveBitmap(Context context, Bitmap bitmap, File dir, String name) throws IOException {
        // Creates any missing folders first so the file has somewhere to go; nothing happens if
        // they already exist.
        dir.mkdirs();
        ImageHelper.writeToFile(bitmap, new File(dir, name), 100);
    }

    /** The rotation in degrees that the picture's EXIF orientation asks for. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations fall to the default case and give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that ExifInterface cannot open is treated as needing no rotation.
            return 0;
        }
    }

    /**
     * Returns the same bitmap when degree is 0 and a new rotated copy otherwise. The input is not
     * recycled, so the caller then holds both bitmaps.
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A 90 or 270 degree turn swaps width and height in the result; the true flag makes the
        // rotation filter the pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A small thumbnail of the picture; throws when the file is no picture. */
    public static Bitmap extractThumbNail(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 keeps every eighth pixel in each direction, so a 4000x3000 photo
        // decodes to 500x375, about 1/64 of the memory.
        options.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null rather than throwing for a missing or non-image file, so that
        // case is turned into an IOException here.
        if (bitmap == null) {
            throw new IOException("not a picture: " + path);
        }
        return bitmap;
    }
}
