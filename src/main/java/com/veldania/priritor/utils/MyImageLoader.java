/*
 * Keeps Universal Image Loader settings in static constants so every screen shares one loader and
 * the same placeholder behaviour.
 */
package com.veldania.priritor.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.guimiqunti.R;

/**
 * The shared image loader and its display options: bgOption for page backgrounds, circleLogo for
 * round avatars.
 */
public class MyImageLoader {
    /**
     * This is the library's singleton; it must have been given a configuration through init before
     * any display call.
     */
    public static final ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * One placeholder covers loading, an empty URI and a failure. Loaded images are kept in both
     * the memory and disk caches.
     */
    public static final DisplayImageOptions bgOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_image_bg)
            .showImageForEmptyUri(R.drawable.default_image_bg)
            .showImageOnFail(R.drawable.default_image_bg)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Same as bgOption but with an avatar placeholder; CircleBitmapDisplayer crops the loaded
     * bitmap to a circle when it is shown.
     */
    public static final DisplayImageOptions circleLogo = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_head_circle)
            .showImageForEmptyUri(R.drawable.default_head_circle)
            .showImageOnFail(R.drawable.default_head_circle)
            .displayer(new CircleBitmapDisplayer())
            .cacheInMemory(true).cacheOnDisk(true).build();
}
