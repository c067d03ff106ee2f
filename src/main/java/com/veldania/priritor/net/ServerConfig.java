/*
 * Every request reads the address from this one static field when it builds its URL.
 */
package com.veldania.priritor.net;

import android.content.Context;

import com.guimiqunti.R;

/**
 * The back end's base address, the one setting every request stack (Volley, OkHttp, Retrofit)
 * resolves its paths against. Its default is the string resource server_base_url; setBaseUrl
 * changes it at run time.
 */
public class ServerConfig {
    private static String sBaseUrl;

    public static void init(Context context) {
        // init sets the resource value only when no address is set yet. A setBaseUrl made before
        // init is kept, and repeated init calls do nothing.
        if (sBaseUrl == null) {
            sBaseUrl = context.getString(R.string.server_base_url);
        }
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        // A trailing slash is added when missing, e.g. "x/api" becomes "x/api/" while "x/api/"
        // stays as it is.
        sBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }
}
