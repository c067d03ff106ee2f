/*
 * Overrides no parseResponse, so only the base request's parsing applies to the answer.
 */
package com.priritor.platform.net;

import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;
import com.veldania.priritor.utils.SYUserManager;

/**
 * Asks the room's owner to let the signed-in user watch member vid's video.
 */
public class AnxunLiveAuthRequest extends IRequest {

    public AnxunLiveAuthRequest(int id, IVolleyResponse listener) {
        super(id, listener);
    }

    public void setParams(String groupId, String ownerId, String vid) {
        put("groupid", groupId);
        put("ownerid", ownerId);
        put("vid", vid);
        // The requester is always the user signed in when setParams runs; the other three values
        // come from the caller.
        put("userid", SYUserManager.getInstance().getUserId());
    }

    @Override
    public String getPath() {
        return "anxun/live/auth";
    }
}
