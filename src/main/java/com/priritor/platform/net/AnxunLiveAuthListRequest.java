/*
 * setParams adds the group and the current user before sending; parseResponse turns the body array
 * into auth records with Gson.
 */
package com.priritor.platform.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.platform.module.AnXunLiveAuthInfo;
import com.veldania.priritor.net.HttpJsonResponse;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;
import com.veldania.priritor.utils.SYUserManager;

import java.util.ArrayList;

/**
 * The signed-in user's live-auth states in a group's room; the response is an
 * ArrayList&lt;AnXunLiveAuthInfo&gt; (empty when the body has none).
 */
public class AnxunLiveAuthListRequest extends IRequest {

    public AnxunLiveAuthListRequest(int id, IVolleyResponse listener) {
        super(id, listener);
    }

    public void setParams(String groupId) {
        put("groupid", groupId);
        // The id is read when setParams runs, so call it after sign-in; after an account switch,
        // build a new request.
        put("userid", SYUserManager.getInstance().getUserId());
    }

    @Override
    public String getPath() {
        return "anxun/live/authList";
    }

    @Override
    public Object parseResponse(HttpJsonResponse json) {
        // With no body array, Gson is skipped. Example: a body of [{"vid":"9","ack":1}] gives one
        // entry with ack 1.
        ArrayList<AnXunLiveAuthInfo> list = json.getBodyArray() == null ? null
                : new Gson().<ArrayList<AnXunLiveAuthInfo>>fromJson(json.getBodyArray(), new TypeToken<ArrayList<AnXunLiveAuthInfo>>() {
                }.getType());
        // The result is never null, so an empty list stands for no auth states.
        return list == null ? new ArrayList<AnXunLiveAuthInfo>() : list;
    }
}
