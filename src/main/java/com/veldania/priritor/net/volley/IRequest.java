/*
 * Each subclass supplies only a path and, through put, its parameters. CMainHttp reads the URL,
 * parameters and listener, then writes the outcome back through setResponse and setVolleyError.
 * getUrl builds the URL from the base address on every call, so a changed base address applies to
 * requests sent afterwards.
 */
package com.veldania.priritor.net.volley;

import com.veldania.priritor.net.HttpJsonResponse;
import com.veldania.priritor.net.ServerConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One back end request for {@link CMainHttp}: its id (the number the callback matches), its path
 * under {@link ServerConfig#getBaseUrl()} and its form parameters (sent as a POST). A request whose caller casts
 * {@link #getResponse()} to a type overrides {@link #parseResponse(HttpJsonResponse)}; the default
 * response is the {@link HttpJsonResponse} itself. After an error, getResponse() is the answer's
 * JSON (or null when none came) and {@link #getVolleyError()} the error.
 */
public abstract class IRequest {
    protected final int mId;
    protected final IVolleyResponse mListener;
    /**
     * LinkedHashMap keeps insertion order, so fields go out in the order put was called. Putting a
     * key again replaces its value but keeps its first position.
     */
    protected final Map<String, String> mParams = new LinkedHashMap<>();
    private Object mResponse;
    private CVolleyError mVolleyError;

    public IRequest(int id, IVolleyResponse listener) {
        mId = id;
        mListener = listener;
    }

    /** The path under the base address, e.g. "anxun/live/traffic". */
    public abstract String getPath();

    public String getUrl() {
        return ServerConfig.getBaseUrl() + getPath();
    }

    protected void put(String key, Object value) {
        // Null values are skipped rather than sent. Other values are turned into text with
        // String.valueOf, e.g. put("n", 5) stores "5".
        if (value != null) {
            mParams.put(key, String.valueOf(value));
        }
    }

    public Map<String, String> getParams() {
        // The live map is returned, so changes made by the caller affect what is sent.
        return mParams;
    }

    /** Turns a successful answer into what the caller casts getResponse() to. */
    public Object parseResponse(HttpJsonResponse json) throws Exception {
        return json;
    }

    public int getmId() {
        return mId;
    }

    public IVolleyResponse getListener() {
        return mListener;
    }

    public Object getResponse() {
        return mResponse;
    }

    public void setResponse(Object response) {
        mResponse = response;
    }

    public CVolleyError getVolleyError() {
        return mVolleyError;
    }

    public void setVolleyError(CVolleyError error) {
        mVolleyError = error;
    }
}
