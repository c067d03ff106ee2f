/*
 * A request to shortVideo/getShortVideoInfoByUid whose user, page and type are added by setParams.
 * It has no parseResponse of its own, so the body is handled by IRequest and the listener.
 */
package com.priritor.special.net;

import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;

/**
 * One page of a user's short videos; the body is the array of videos.
 */
public class GetShortVideoInfoByUidReq extends IRequest {

    public GetShortVideoInfoByUidReq(int id, IVolleyResponse listener) {
        super(id, listener);
    }

    public void setParams(String uid, String page, int type) {
        put("uid", uid);
        put("page", page);
        put("type", type);
    }

    @Override
    public String getPath() {
        return "shortVideo/getShortVideoInfoByUid";
    }
}
