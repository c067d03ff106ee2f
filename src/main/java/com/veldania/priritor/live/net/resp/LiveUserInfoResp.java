/*
 * A plain holder for the follow flag of a fan-info answer. It does not extend BaseResponse, so no
 * head status or message is kept on it.
 */
package com.veldania.priritor.live.net.resp;

/**
 * A user's fan info (221010); isFollow is 1 when the signed-in user follows them.
 */
public class LiveUserInfoResp {
    private int isFollow;

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
