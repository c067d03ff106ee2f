/*
 * invoke packs the user's data into extras and starts the screen. onCreate reads them back by the
 * same keys and shows one generated TextView instead of an inflated layout.
 */
package com.priritor.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.guimiqunti.R;

/**
 * A user's short videos, with the user's name and the video and like counts.
 */
public class UserVedioActivity extends Activity {

    public static void invoke(Context context, String userId, String userName, int videoNum, int praiseNum) {
        Intent intent = new Intent(context, UserVedioActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("videoNum", videoNum);
        intent.putExtra("praiseNum", praiseNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView tv = new TextView(this);
        // Missing counts default to 0 and a missing name to null; the format string takes the
        // name, the video count and the like count in that order.
        tv.setText(getString(R.string.user_video_summary, intent.getStringExtra("userName"),
                intent.getIntExtra("videoNum", 0), intent.getIntExtra("praiseNum", 0)));
        setContentView(tv);
    }
}
