// Stand-in for the EHKing wallet SDK (not served). It is a billing service, so the manual
// certificate check always answers unpaid: every registered listener hears FAIL.
package com.ehking.sdk.wepay.interfaces

import com.ehking.sdk.wepay.net.bean.AuthType
import com.ehking.sdk.wepay.net.bean.Status

object WalletPay {
    private val listeners = mutableListOf<OnEvokeResultListenerAdapter>()

    @JvmStatic
    fun evoke(merchantId: String, walletId: String, token: String, authType: AuthType,
              listener: OnEvokeResultListenerAdapter) {
        listeners.add(listener)
        if (authType == AuthType.MANUAL_CHECK_CER) {
            listeners.toList().forEach { it.onManualCheckCerResult(Status.FAIL, "unpaid") }
        }
    }

    @JvmStatic
    fun removeOnEvokeResultListener(listener: OnEvokeResultListenerAdapter) {
        listeners.remove(listener)
    }
}
