package com.priritor.special.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * The launcher: hosts the tab fragments.
 */
public class MainAppCompatActivity extends FragmentActivity {
    /** True while the home tab is the one shown. */
    public static boolean ISHOME = true;
}
