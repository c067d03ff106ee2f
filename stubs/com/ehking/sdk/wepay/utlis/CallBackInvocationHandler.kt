// Stand-in for the EHKing wallet SDK (not served): forwards a callback's calls to its target
// while the activity it is bound to is alive.
package com.ehking.sdk.wepay.utlis

import android.app.Activity
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class CallBackInvocationHandler(private val activity: Activity, private val target: Any?) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        if (target == null || activity.isFinishing || activity.isDestroyed) {
            return null
        }
        return method.invoke(target, *(args ?: emptyArray()))
    }
}
