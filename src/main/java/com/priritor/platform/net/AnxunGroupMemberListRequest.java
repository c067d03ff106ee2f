/*
 * setParams must run before the request is sent. parseResponse converts the answer's body array
 * with Gson into member records.
 */
package com.priritor.platform.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.platform.module.AnXunGroupMemberInfo;
import com.veldania.priritor.net.HttpJsonResponse;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;

import java.util.ArrayList;

/**
 * The members of a live group; the response is an ArrayList&lt;AnXunGroupMemberInfo&gt; (empty
 * when the body has none).
 */
public class AnxunGroupMemberListRequest extends IRequest {

    public AnxunGroupMemberListRequest(int id, IVolleyResponse listener) {
        super(id, listener);
    }

    public void setParams(String groupId) {
        put("groupid", groupId);
    }

    @Override
    public String getPath() {
        return "anxun/live/groupMembers";
    }

    @Override
    public Object parseResponse(HttpJsonResponse json) {
        // With no body array, Gson is skipped. Example: a body of [{"userId":7,"nickName":"A"}]
        // gives one member, and no body gives an empty list.
        ArrayList<AnXunGroupMemberInfo> list = json.getBodyArray() == null ? null
                : new Gson().<ArrayList<AnXunGroupMemberInfo>>fromJson(json.getBodyArray(), new TypeToken<ArrayList<AnXunGroupMemberInfo>>() {
                }.getType());
        // The result is never null, so callers can iterate it without a check.
        return list == null ? new ArrayList<AnXunGroupMemberInfo>() : list;
    }
}
