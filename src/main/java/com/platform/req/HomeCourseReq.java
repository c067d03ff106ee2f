/*
 * Same shape as HomeCeleCourseReq but keyed by cid instead of userid. setParams must run before
 * sending, and all three values travel as strings.
 */
package com.platform.req;

import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;

/**
 * One page of a course category's courses; the body holds them as "goodList".
 */
public class HomeCourseReq extends IRequest {

    public HomeCourseReq(int id, IVolleyResponse listener) {
        super(id, listener);
    }

    public void setParams(String page, String cid, String orgAlias) {
        put("page", page);
        put("cid", cid);
        put("org_alias", orgAlias);
    }

    @Override
    public String getPath() {
        return "home/courseList";
    }
}
