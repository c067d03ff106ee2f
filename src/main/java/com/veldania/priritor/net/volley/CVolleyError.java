/*
 * Adds a nullable HttpJsonResponse to VolleyError. Message and cause go to the superclass, and the
 * JSON is null when the failure came with no readable body.
 */
package com.veldania.priritor.net.volley;

import com.android.volley.VolleyError;
import com.veldania.priritor.net.HttpJsonResponse;

/**
 * A failed request: the transport error, or a back end answer whose head status is not 200,
 * with the answer's JSON when there was one.
 */
public class CVolleyError extends VolleyError {
    private final HttpJsonResponse json;

    public CVolleyError(String message, HttpJsonResponse json, Throwable cause) {
        super(message, cause);
        this.json = json;
    }

    public HttpJsonResponse getJson() {
        return json;
    }
}
