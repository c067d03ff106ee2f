package com.veldania.priritor.live.net;

/**
 * Outcome of a {@link BaseRequst} sent through OKhttpHelper, delivered on the main thread.
 * onHttpError also gets a response, whose head status is the server's or the HTTP code.
 */
public interface IRequst {
    void onHttpResponse(BaseRequst requst);

    void onHttpError(BaseRequst requst);
}
