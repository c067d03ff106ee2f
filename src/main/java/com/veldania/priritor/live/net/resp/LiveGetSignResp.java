/*
 * Only signId is read from the body. The head fields come from BaseResponse's setHead.
 */
package com.veldania.priritor.live.net.resp;

/**
 * Body of the sign answer: {"signId":"…"}.
 */
public class LiveGetSignResp extends BaseResponse {
    private String signId;

    public String getSignId() {
        return signId;
    }
}
