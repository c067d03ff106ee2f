/*
 * setParams must run before the request is queued, because the form is read from the parameter map
 * when sent. bgImage goes out as bg_image.
 */
package com.veldania.priritor.net.personal;

import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;

/**
 * Updates the signed-in user's profile; a null value leaves that field unchanged.
 */
public class UserRepairInfo extends IRequest {

    public UserRepairInfo(int id, IVolleyResponse listener) {
        super(id, listener);
    }

    public void setParams(String token, String image, String name, String bgImage, String signature) {
        put("token", token);
        put("image", image);
        put("name", name);
        put("bg_image", bgImage);
        put("signature", signature);
    }

    @Override
    public String getPath() {
        return "user/updateUserInfo";
    }
}
