/*
 * Opens the messages screen, whose whole content is a bare TextView showing its title string.
 */
package com.veldania.priritor.ydypt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.guimiqunti.R;

/**
 * The messages page.
 */
public class MsgTabActivity extends Activity {
    public static void invoke(Context context) {
        Intent intent = new Intent(context, MsgTabActivity.class);
        // NEW_TASK lets callers start it from a context that is not an activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText(R.string.title_messages);
        setContentView(tv);
    }
}
