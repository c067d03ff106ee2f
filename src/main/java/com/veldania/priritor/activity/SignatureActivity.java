/*
 * Builds its only view in code: a text view holding the signature title, with no input field and
 * no save step.
 */
package com.veldania.priritor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.guimiqunti.R;

/**
 * Editing the signed-in user's signature.
 */
public class SignatureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText(R.string.title_signature);
        setContentView(tv);
    }
}
