/*
 * Builds its only view in code, an ImageView fitted to the screen that finishes the activity on
 * tap. It then loads the chosen entry through MyImageLoader.
 */
package com.veldania.priritor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.veldania.priritor.module.TouchGallerySerializable;
import com.veldania.priritor.utils.MyImageLoader;

/**
 * Shows a picture full size: the one at clickIndex of the "touchGalleryItems" extra. A tap closes it.
 */
public class TouchGalleryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        TouchGallerySerializable gallery = (TouchGallerySerializable) getIntent().getSerializableExtra("touchGalleryItems");
        // Shows nothing when the extra is missing or has no items, or when clickIndex is past the
        // end; with 3 items, a clickIndex of 3 fails this test.
        if (gallery != null && gallery.getItems() != null && gallery.getClickIndex() < gallery.getItems().size()) {
            MyImageLoader.imageLoader.displayImage(gallery.getItems().get(gallery.getClickIndex()), image);
        }
    }
}
