/*
 * Builds a form POST from a request's parameters and path and runs it asynchronously on OkHttp's
 * threads. The request parses the result, and success or error then goes to its callback on the
 * main thread. One shared client and one main-looper handler serve every call through the lazily
 * made singleton. The request object carries both input and outcome: fail or parse records the
 * result on it before the callback reads it.
 */
package com.veldania.priritor.live.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veldania.priritor.live.net.BaseRequst;
import com.veldania.priritor.net.ServerConfig;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a {@link BaseRequst} as a form POST to the back end (base address from ServerConfig) with
 * OkHttp and hands the parsed outcome to the request's IRequst on the main thread.
 */
public class OKhttpHelper {
    private static OKhttpHelper sInstance;
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized OKhttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OKhttpHelper();
        }
        return sInstance;
    }

    public void doRequest(Context context, final BaseRequst requst) {
        FormBody.Builder form = new FormBody.Builder();
        // Each parameter becomes one form field, in the map's iteration order.
        for (Map.Entry<String, String> e : requst.getParams().entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder()
                .url(ServerConfig.getBaseUrl() + requst.getPath())
                .post(form.build())
                .build();
        // enqueue returns at once. The callbacks below run on an OkHttp worker thread, not the
        // caller's.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into the text "null" instead of passing
                // null.
                requst.fail(String.valueOf(e.getMessage()));
                deliver(requst, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully as text before close. A missing body is parsed as the
                // empty string.
                String text = response.body() == null ? "" : response.body().string();
                // The boolean that parse returns alone decides whether onHttpResponse or
                // onHttpError follows, whatever the HTTP status.
                deliver(requst, requst.parse(response.code(), response.message(), text));
                response.close();
            }
        });
    }

    /**
     * Posting to the main-looper handler moves the callback onto the UI thread. A request without
     * a callback is dropped silently.
     */
    private void deliver(final BaseRequst requst, final boolean ok) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (requst.getCallBack() == null) {
                    return;
                }
                if (ok) {
                    requst.getCallBack().onHttpResponse(requst);
                } else {
                    requst.getCallBack().onHttpError(requst);
                }
            }
        });
    }
}
