// Stand-in for the EHKing wallet SDK (not served): the kind of check WalletPay.evoke runs.
package com.ehking.sdk.wepay.net.bean

enum class AuthType {
    MANUAL_CHECK_CER
}
