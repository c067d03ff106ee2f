/*
 * Builds its only view in code: a text view with the sign-in-required message as the whole screen,
 * with no layout file and no extras read.
 */
package com.veldania.priritor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.guimiqunti.R;

/**
 * The screen IntentUtil.gotoLogin opens when a feature needs a signed-in user.
 */
public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText(R.string.login_required);
        setContentView(tv);
    }
}
