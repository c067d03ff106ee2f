package com.veldania.priritor.live.net.req;

import com.veldania.priritor.live.net.BaseRequst;
import com.veldania.priritor.live.net.IRequst;

/**
 * Follows ("add") or unfollows ("del") a user.
 */
public class LiveFanceAddReq extends BaseRequst {

    public LiveFanceAddReq(int id, IRequst callBack) {
        super(id, callBack);
    }

    public void setParams(String userId, String toUid, String type) {
        putParam("userid", userId);
        putParam("touid", toUid);
        putParam("type", type);
    }

    @Override
    public String getPath() {
        return "live/fansAdd";
    }
}
