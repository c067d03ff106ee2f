/*
 * Shows a screen whose only content is one text view holding the short-video search title string;
 * no layout, input or request is behind it.
 */
package com.priritor.special.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.guimiqunti.R;

/**
 * Short-video search, opened from the short-video page.
 */
public class DougouSearchShortVHomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText(R.string.title_search_short_video);
        setContentView(tv);
    }
}
