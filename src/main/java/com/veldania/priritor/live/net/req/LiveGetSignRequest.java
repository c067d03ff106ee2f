package com.veldania.priritor.live.net.req;

import com.veldania.priritor.live.net.BaseRequst;
import com.veldania.priritor.live.net.IRequst;
import com.veldania.priritor.live.net.resp.BaseResponse;
import com.veldania.priritor.live.net.resp.LiveGetSignResp;

/**
 * Asks the back end for the IM/TRTC user signature of a user; force 1 asks for a fresh one.
 */
public class LiveGetSignRequest extends BaseRequst {

    public LiveGetSignRequest(int id, IRequst callBack) {
        super(id, callBack);
    }

    public void setParams(String userId, int force) {
        putParam("userId", userId);
        putParam("force", force);
    }

    @Override
    public String getPath() {
        return "live/getSign";
    }

    @Override
    protected Class<? extends BaseResponse> getResponseClass() {
        return LiveGetSignResp.class;
    }
}
