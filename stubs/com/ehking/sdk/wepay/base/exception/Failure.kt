// Stand-in for the EHKing wallet SDK (not served): why a request failed (HTTP code, or -1 when
// no answer came) and its cause.
package com.ehking.sdk.wepay.base.exception

data class Failure(val code: Int, val cause: String)
