/*
 * Each call runs on OkHttp's own threads, and the result is posted through a Handler on the main
 * looper. A failed call, a non-2xx status or a missing body all end in onError. Otherwise
 * onSuccess receives the full body text.
 */
package com.veldania.priritor.newlive.http;

import android.os.Handler;
import android.os.Looper;

import com.priritor.common.http.HttpCallback;
import com.veldania.priritor.net.ServerConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The live module's requests: form POSTs to the back end whose answer text goes to an HttpCallback
 * on the main thread.
 */
public class LiveHttpUtil {
    /**
     * One client is shared by every request, so all calls use the same connection pool and
     * dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** The shop of a user. */
    public static void getMyMerchinfo(HttpCallback callback, String userId) {
        post("live/getMyMerchinfo", new FormBody.Builder().add("uid", userId).build(), callback);
    }

    private static void post(String path, FormBody body, final HttpCallback callback) {
        // The path is appended directly to ServerConfig.getBaseUrl(), so the base must already end
        // with a slash, e.g. a base ending in '/' plus "live/getMyMerchinfo".
        Request request = new Request.Builder().url(ServerConfig.getBaseUrl() + path).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Null marks failure here, and deliver turns null into onError.
                String text = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                // Closing the response releases its connection, including when the body was never
                // read.
                response.close();
                deliver(callback, text);
            }
        });
    }

    /**
     * Only null counts as an error; any non-null text, even an empty string, goes to onSuccess.
     */
    private static void deliver(final HttpCallback callback, final String text) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (text == null) {
                    callback.onError();
                } else {
                    callback.onSuccess(text);
                }
            }
        });
    }
}
