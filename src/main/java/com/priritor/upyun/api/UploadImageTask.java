/*
 * Sends a picture as a multipart form with the user id and the file, typed image/jpeg, on OkHttp's
 * own threads. The reply is read as JSON, and the URL is taken from body.url only when head.status
 * is 200. Network failure, an unreadable reply and a rejected upload all end in a deliver call
 * with "", which posts the result to the main looper.
 */
package com.priritor.upyun.api;

import android.os.Handler;
import android.os.Looper;

import com.priritor.special.fragment.BusinessOtherMineFragment;
import com.veldania.priritor.net.ServerConfig;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a picture to the back end's image store (multipart "upload/image") and hands the
 * picture's URL, or "" on failure, to the listener (the fragment's uploadSuccess) on the main thread.
 */
public class UploadImageTask {
    /**
     * One client is shared by all uploads, so its connection pool and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface OnUploadListener {
        void onUploaded(String url);
    }

    /**
     * Wraps the fragment in a listener, so the fragment's uploadSuccess runs on the main thread
     * with the URL or "".
     */
    public static void executeTask(final BusinessOtherMineFragment fragment, long userId, File file) {
        upload(userId, file, new OnUploadListener() {
            @Override
            public void onUploaded(String url) {
                fragment.uploadSuccess(url);
            }
        });
    }

    public static void upload(long userId, File file, final OnUploadListener listener) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uid", String.valueOf(userId))
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("image/jpeg")))
                .build();
        Request request = new Request.Builder().url(ServerConfig.getBaseUrl() + "upload/image").post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String url = "";
                try {
                    // Example: {"head":{"status":200},"body":{"url":"u"}} yields "u". Any other
                    // status, a missing head or body, or bad JSON yields "".
                    JSONObject root = new JSONObject(response.body().string());
                    JSONObject head = root.optJSONObject("head");
                    JSONObject data = root.optJSONObject("body");
                    if (head != null && head.optInt("status") == 200 && data != null) {
                        url = data.optString("url");
                    }
                } catch (Exception e) {
                    url = "";
                }
                // The response is closed before the result is handed over, which releases its
                // connection.
                response.close();
                deliver(listener, url);
            }
        });
    }

    private static void deliver(final OnUploadListener listener, final String url) {
        // OkHttp calls back off the main thread, so the listener is moved onto the main looper,
        // where it can touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUploaded(url);
            }
        });
    }
}
