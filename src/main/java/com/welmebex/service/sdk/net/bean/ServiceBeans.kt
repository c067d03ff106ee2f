/*
 * Holds the token check request and its result shape used by the Retrofit service.
 */
package com.welmebex.service.sdk.net.bean

object ServiceBeans {

    /**
     * isEncryption defaults to true when only a token is given.
     */
    data class ValidateToken constructor(
        var token: String,
        var isEncryption: Boolean = true
    )

    /**
     * Only authItems, cause and hasPassword have defaults, so every other field must be supplied;
     * cause falls back to a fixed message.
     */
    data class ValidateTokenResult constructor(
        var authItems: Array<String> ?= null,
        var status: String,
        var tokenStatus: String,
        var cause: String = "未知异常",
        var businessType: String,
        var requestId: String,
        var amount: String,
        var walletId: String,
        var businessUrl: String,
        var openId: String,
        var urlWithParams: String,
        var hasPassword: Boolean = false
    )

}
