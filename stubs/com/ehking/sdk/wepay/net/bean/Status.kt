// Stand-in for the EHKing wallet SDK (not served): the outcome of a wallet check.
package com.ehking.sdk.wepay.net.bean

enum class Status {
    SUCCESS,
    FAIL
}
