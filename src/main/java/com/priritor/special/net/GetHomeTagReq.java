/*
 * Sends the home tab request through the shared CMainHttp instance. send builds it with the fixed
 * id 150001, and the constructor always adds this app's id, so every caller gets the tabs of the
 * running app.
 */
package com.priritor.special.net;

import com.priritor.common.utils.AppCommUtils;
import com.veldania.priritor.net.volley.CMainHttp;
import com.veldania.priritor.net.volley.IRequest;
import com.veldania.priritor.net.volley.IVolleyResponse;

/**
 * Asks the back end for the home page's tabs of this app; the body is a HomeIndexTagInfo.
 */
public class GetHomeTagReq extends IRequest {
    public static final int ID = 150001;

    public GetHomeTagReq(int id, IVolleyResponse listener) {
        super(id, listener);
        put("appid", AppCommUtils.getAPPId());
    }

    @Override
    public String getPath() {
        return "home/getHomeTag";
    }

    public static void send(IVolleyResponse listener) {
        CMainHttp.getInstance().doRequest(new GetHomeTagReq(ID, listener));
    }
}
