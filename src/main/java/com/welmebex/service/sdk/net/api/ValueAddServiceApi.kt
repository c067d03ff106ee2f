/*
 * Wraps the token check Call so callers receive an Either of Failure or result rather than a raw
 * Retrofit Call.
 */
package com.welmebex.service.sdk.net.api

import com.ehking.sdk.wepay.base.exception.Failure
import com.ehking.sdk.wepay.base.processor.Either
import com.ehking.sdk.wepay.net.client.APIHandler
import com.welmebex.service.sdk.net.bean.ServiceBeans

class ValueAddServiceApi(val service: ValueAddService) {
    /**
     * The Call is built here and handed straight to APIHandler.request, which yields the Either.
     */
    fun serviceValidateToken(param: Any): Either<Failure, ServiceBeans.ValidateTokenResult> =
        APIHandler.request(service.serviceValidateToken(param))
}
