/*
 * Declares the three callbacks a request listener gets, each passed the request that triggered it.
 */
package com.veldania.priritor.net.volley;

/**
 * Callbacks of a {@link IRequest} sent through {@link CMainHttp}, all on the main thread.
 */
public interface IVolleyResponse {
    void onHttpStart(IRequest request);

    void onHttpResponse(IRequest request);

    void onHttpError(IRequest request);
}
