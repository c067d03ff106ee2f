/*
 * Builds the live list screen entirely in code: a single text view showing the live list title
 * string.
 */
package com.veldania.priritor.newlive.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.guimiqunti.R;

/**
 * The live rooms list, opened from the short-video page.
 */
public class LiveListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout file is inflated; this view is the whole content.
        TextView tv = new TextView(this);
        tv.setText(R.string.title_live_list);
        setContentView(tv);
    }
}
