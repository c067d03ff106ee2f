/*
 * Shows one web page in a tab, with an optional title bar that follows the page's own title as it
 * loads.
 */
package com.veldania.priritor.ydypt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.guimiqunti.R;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.utils.StringUtils;

/**
 * A web page in a tab, loaded from the url given with setJustPageUrl; the argument
 * "titleBarHind" true hides the title bar that shows the page's title.
 */
public class WebSrcViewFragment extends BaseTabFragment {
    private String mUrl;

    /**
     * Takes effect only when called before the view is created, because onCreateView reads the url
     * once.
     */
    public void setJustPageUrl(String url) {
        mUrl = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_web_src_view, container, false);
        final TextView title = root.findViewById(R.id.tv_web_title);
        titleBarBgColorConfigure(title);
        if (getArguments() != null && getArguments().getBoolean("titleBarHind")) {
            title.setVisibility(View.GONE);
        }
        WebView webView = root.findViewById(R.id.web_src_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                // Runs for each title the page reports, so the bar tracks navigation within the
                // page.
                title.setText(text);
            }
        });
        // With no url set, the WebView stays blank.
        if (!StringUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        }
        return root;
    }
}
