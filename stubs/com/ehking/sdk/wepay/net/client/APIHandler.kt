// Stand-in for the EHKing wallet SDK (not served): executes a Retrofit call and wraps the
// outcome, the parsed body on success or a Failure.
package com.ehking.sdk.wepay.net.client

import com.ehking.sdk.wepay.base.exception.Failure
import com.ehking.sdk.wepay.base.processor.Either
import retrofit2.Call
import java.io.IOException

object APIHandler {
    @JvmStatic
    fun <T> request(call: Call<T>): Either<Failure, T> {
        return try {
            val response = call.execute()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                Either.Right(body)
            } else {
                Either.Left(Failure(response.code(), response.message()))
            }
        } catch (e: IOException) {
            Either.Left(Failure(-1, e.toString()))
        }
    }
}
