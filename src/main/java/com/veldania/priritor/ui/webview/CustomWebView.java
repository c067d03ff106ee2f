/*
 * A WebView subclass that only passes its two constructors through, so it can be created in code
 * or inflated from a layout by this class name.
 */
package com.veldania.priritor.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view used inside the app's screens (the chat's title banner).
 */
public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
