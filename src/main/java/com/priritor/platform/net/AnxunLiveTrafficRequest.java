/*
 * Builds the request for the path anxun/live/traffic, carrying a latitude and longitude pair, and
 * turns the JSON body of the reply into an AnXunTrafficInfo with Gson. The coordinates are only
 * added when setParams is called, so it must run before the request is sent.
 */
package com.priritor.platform.net;

import com.google.gson.Gson;
import com.priritor.platform.module.AnXunTrafficInfo;
import com.veldania.priritor.net.HttpJsonResponse;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;

/**
 * The traffic around a position; the response is an AnXunTrafficInfo.
 */
public class AnxunLiveTrafficRequest extends IRequest {

    public AnxunLiveTrafficRequest(int id, IVolleyResponse listener) {
        super(id, listener);
    }

    public void setParams(double lat, double lng) {
        put("lat", lat);
        put("lng", lng);
    }

    @Override
    public String getPath() {
        return "anxun/live/traffic";
    }

    @Override
    public Object parseResponse(HttpJsonResponse json) {
        return new Gson().fromJson(json.getBody(), AnXunTrafficInfo.class);
    }
}
