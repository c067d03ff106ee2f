/*
 * Call setParams before handing the request to the client. page travels as text, so the caller
 * formats the page number itself, e.g. "1".
 */
package com.platform.req;

import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;

/**
 * One page of the courses offered to a user; the body holds them as "goodList".
 */
public class HomeCeleCourseReq extends IRequest {

    public HomeCeleCourseReq(int id, IVolleyResponse listener) {
        super(id, listener);
    }

    public void setParams(String page, String userId, String orgAlias) {
        put("page", page);
        put("userid", userId);
        put("org_alias", orgAlias);
    }

    @Override
    public String getPath() {
        return "home/celeCourseList";
    }
}
