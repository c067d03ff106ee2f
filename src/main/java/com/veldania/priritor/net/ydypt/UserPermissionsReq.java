/*
 * Builds a request for the user/permissions path that carries the signed-in user's id and token as
 * parameters.
 */
package com.veldania.priritor.net.ydypt;

import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;
import com.veldania.priritor.utils.SYUserManager;

/**
 * Asks what the signed-in user may do (e.g. publish short videos).
 */
public class UserPermissionsReq extends IRequest {

    public UserPermissionsReq(int id, IVolleyResponse listener) {
        super(id, listener);
    }

    /**
     * Reads the id and token from SYUserManager at the moment of the call, so the values sent are
     * whatever is current then.
     */
    public void setParams() {
        put("userid", SYUserManager.getInstance().getUserId());
        put("token", SYUserManager.getInstance().getToken());
    }

    @Override
    public String getPath() {
        return "user/permissions";
    }
}
