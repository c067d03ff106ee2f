/*
 * Both fields are transient, so JSON parsing of the body skips them. setHead must be called to
 * copy the head's status and message in.
 */
package com.veldania.priritor.live.net.resp;

/**
 * The "head" of a back-end answer ({"head":{"status":200,"msg":"…"},"body":…}); subclasses hold
 * the fields of the body.
 */
public class BaseResponse {
    private transient int headStatus;
    private transient String headMsg;

    public int getHeadStatus() {
        return headStatus;
    }

    public String getHeadMsg() {
        return headMsg;
    }

    public void setHead(int status, String msg) {
        headStatus = status;
        headMsg = msg;
    }
}
