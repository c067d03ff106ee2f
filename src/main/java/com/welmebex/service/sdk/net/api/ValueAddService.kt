/*
 * Declares a Retrofit POST to valueAdded/validateToken that sends any body object and returns an
 * unexecuted Call.
 */
package com.welmebex.service.sdk.net.api

import com.welmebex.service.sdk.net.bean.ServiceBeans
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ValueAddService {
    @POST("valueAdded/validateToken")
    fun serviceValidateToken(@Body param: Any): Call<ServiceBeans.ValidateTokenResult>
}
