/*
 * Wraps one Volley queue whose network is OkHttp. doRequest turns an IRequest into a Volley POST
 * and checks the JSON head on Volley's worker thread. A good answer is parsed by the request, and
 * either the parsed object or the error is stored back on the IRequest before its listener is
 * called. Every failure, whether from the transport or from the head status, reaches the error
 * listener as a CVolleyError. The two helper calls build their requests inline from the signed-in
 * user's id.
 */
package com.veldania.priritor.net.volley;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NoConnectionError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.NoCache;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.net.HttpJsonResponse;
import com.veldania.priritor.utils.SYUserManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * The app's Volley queue for back end requests. A request's callbacks come on the main thread:
 * onHttpStart when it is queued, then onHttpResponse for an answer whose head status is 200,
 * else onHttpError.
 */
public class CMainHttp {
    private static CMainHttp sInstance;
    private RequestQueue mQueue;
    private Context mQueueContext;

    public static synchronized CMainHttp getInstance() {
        if (sInstance == null) {
            sInstance = new CMainHttp();
        }
        return sInstance;
    }

    private synchronized RequestQueue queue() {
        // The queue is built lazily on first use. It is rebuilt, and the old one stopped, whenever
        // the application instance differs from the one it was made with, so a queue never
        // outlives its application object.
        if (mQueue == null || mQueueContext != MainApplication.getInstance()) {
            if (mQueue != null) mQueue.stop();
            mQueueContext = MainApplication.getInstance();
            // With NoCache, every answer comes from the network, and OkNetwork is the only
            // transport.
            mQueue = new RequestQueue(new NoCache(), new OkNetwork());
            mQueue.start();
        }
        return mQueue;
    }

    public void doRequest(final IRequest request) {
        final IVolleyResponse listener = request.getListener();
        // Clearing both first means a reused IRequest never shows the previous run's result to the
        // new callbacks.
        request.setResponse(null);
        request.setVolleyError(null);
        Request<Object> volleyRequest = new Request<Object>(Request.Method.POST, request.getUrl(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors from parseNetworkResponse are already CVolleyError. Others are wrapped
                // with whatever body they carry, parsed as JSON, or null when none arrived; an
                // example is the ServerError that OkNetwork throws for a non-2xx status.
                CVolleyError e = error instanceof CVolleyError ? (CVolleyError) error
                        : new CVolleyError(error.getMessage(), bodyOf(error.networkResponse), error);
                // On error the response slot holds the answer's JSON, possibly null, not a parsed
                // object. Callers must not cast it the way they do on success.
                request.setResponse(e.getJson());
                request.setVolleyError(e);
                if (listener != null) listener.onHttpError(request);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map into the POST body, in the map's insertion order.
                return request.getParams();
            }

            @Override
            protected Response<Object> parseNetworkResponse(NetworkResponse response) {
                // This runs on Volley's network thread, so parseResponse runs there too; the
                // listener methods run later on the main thread.
                HttpJsonResponse json = bodyOf(response);
                if (!json.isSuccess()) {
                    // A head status other than 200 becomes an error that carries the head message.
                    // For example, {"head":{"status":500,"msg":"x"}} fails with message x and the
                    // parsed JSON attached.
                    return Response.error(new CVolleyError(json.getMsg(), json, null));
                }
                try {
                    return Response.success(request.parseResponse(json), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    // Any exception from parseResponse becomes a failure caused by a ParseError,
                    // with the raw JSON still attached.
                    return Response.error(new CVolleyError(e.getMessage(), json, new ParseError(e)));
                }
            }

            @Override
            protected void deliverResponse(Object response) {
                // The object passed in is what parseResponse returned, and it is what getResponse
                // gives callers.
                request.setResponse(response);
                if (listener != null) listener.onHttpResponse(request);
            }
        };
        // Caching is off, and the policy sets a 15 s timeout with zero retries, so a POST is sent
        // at most once.
        volleyRequest.setShouldCache(false);
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        // onHttpStart runs synchronously on the calling thread before queueing, so it comes before
        // any other callback.
        if (listener != null) listener.onHttpStart(request);
        queue().add(volleyRequest);
    }

    private static HttpJsonResponse bodyOf(NetworkResponse response) {
        // No network response, as after a connection failure, gives null rather than an empty
        // answer.
        if (response == null || response.data == null) {
            return null;
        }
        // The bytes are always decoded as UTF-8, whatever charset the response headers name.
        return new HttpJsonResponse(new String(response.data, StandardCharsets.UTF_8));
    }

    public boolean isNetworkAvailable(Context context) {
        // A missing ConnectivityManager counts as offline; only an active, connected network
        // returns true.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A user's home page data (header, name, sign, place). */
    public void ptUserCenter(int id, final String userId, IVolleyResponse listener) {
        // The instance initializer fills the form when the anonymous request is created, before
        // doRequest reads it.
        doRequest(new IRequest(id, listener) {
            {
                // Here userid is the viewed user and myid the signed-in one.
                put("userid", userId);
                put("myid", SYUserManager.getInstance().getUserId());
            }

            @Override
            public String getPath() {
                return "user/userCenter";
            }
        });
    }

    /** A user's fan figures and whether the signed-in user follows them. */
    public void fansInfo(int id, final String userId, IVolleyResponse listener) {
        doRequest(new IRequest(id, listener) {
            {
                // The names swap compared with ptUserCenter: touid is the viewed user and userid
                // the signed-in one.
                put("touid", userId);
                put("userid", SYUserManager.getInstance().getUserId());
            }

            @Override
            public String getPath() {
                return "live/fansInfo";
            }
        });
    }

    /** Volley's network over OkHttp (Volley's own stacks need Apache HTTP classes that API 35 lacks). */
    private static class OkNetwork implements Network {
        private final OkHttpClient mClient = new OkHttpClient();

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            // start times the whole exchange for the NetworkResponse's network time.
            long start = System.currentTimeMillis();
            try {
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
                // Volley's headers are copied, and then a POST is always built, whatever method
                // the request declares.
                for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                    builder.header(h.getKey(), h.getValue());
                }
                byte[] body = request.getBody();
                // A null body becomes an empty one, because OkHttp needs a body for a POST. The
                // content type comes from the Volley request.
                builder.post(RequestBody.create(body == null ? new byte[0] : body, MediaType.parse(request.getBodyContentType())));
                // try-with-resources closes the OkHttp response once its body bytes are read.
                try (okhttp3.Response response = mClient.newCall(builder.build()).execute()) {
                    List<Header> headers = new ArrayList<>();
                    // Response headers are copied by index, so repeated header names survive as
                    // separate entries.
                    for (int i = 0; i < response.headers().size(); i++) {
                        headers.add(new Header(response.headers().name(i), response.headers().value(i)));
                    }
                    NetworkResponse result = new NetworkResponse(response.code(), response.body() == null ? new byte[0] : response.body().bytes(),
                            false, System.currentTimeMillis() - start, headers);
                    // A non-2xx status still carries its body in the ServerError, so the error
                    // listener can parse a JSON head from it.
                    if (response.code() < 200 || response.code() > 299) {
                        throw new ServerError(result);
                    }
                    return result;
                }
            } catch (IOException e) {
                // Any I/O failure, timeouts included, is reported as a NoConnectionError with no
                // network response.
                throw new NoConnectionError(e);
            }
        }
    }
}
