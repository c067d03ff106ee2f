// Stand-in for the EHKing wallet SDK (not served): the listener WalletPay reports to.
package com.ehking.sdk.wepay.interfaces

import com.ehking.sdk.wepay.net.bean.Status

open class OnEvokeResultListenerAdapter {
    open fun onManualCheckCerResult(status: Status, cause: String) {
    }
}
