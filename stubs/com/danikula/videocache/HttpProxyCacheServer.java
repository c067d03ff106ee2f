package com.danikula.videocache;

import android.content.Context;

/**
 * Stand-in for the videocache library (not served): no local cache, the proxy URL is the URL
 * it is given.
 */
public class HttpProxyCacheServer {

    /**
     * Ignores context and starts no local proxy, unlike the library.
     */
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
