/*
 * Opens the verification screen, whose whole content is a TextView showing its title string.
 */
package com.veldania.project.jiayoukuaixin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.guimiqunti.R;

/**
 * Identity verification, which publishing short videos may require first.
 */
public class VerifyActivity extends Activity {
    public static void invoke(Context context) {
        Intent intent = new Intent(context, VerifyActivity.class);
        // NEW_TASK is required when context is not an activity, such as the application context;
        // startActivity from such a context needs it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText(R.string.title_verify);
        setContentView(tv);
    }
}
