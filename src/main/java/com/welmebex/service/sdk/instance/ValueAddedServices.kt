package com.welmebex.service.sdk.instance

import android.app.Activity
import android.text.TextUtils
import com.ehking.sdk.wepay.base.extentions.empty
import com.ehking.sdk.wepay.base.extentions.isNull
import com.ehking.sdk.wepay.interfaces.OnEvokeResultListenerAdapter
import com.ehking.sdk.wepay.interfaces.WalletPay
import com.ehking.sdk.wepay.net.bean.AuthType
import com.ehking.sdk.wepay.net.bean.Status
import com.ehking.sdk.wepay.utlis.CallBackInvocationHandler
import com.welmebex.service.sdk.interfaces.ValueAddServiceCallBack
import com.welmebex.service.sdk.ui.activity.ServicesWebActivity
import java.lang.reflect.Proxy

/**
 * Entry point of the value added services.
 *
 * [evoke] checks the arguments, runs the manual certificate check of the wallet
 * and then opens the services web page.
 */
object ValueAddedServices {

    /**
     * Replaced by a proxy on each evoke that forwards to the current value, so set this before
     * calling evoke; without it the proxy has nothing to forward to.
     */
    var servicePayCallback : ValueAddServiceCallBack ?= null

    fun evoke(merchantId: String,
              walletId: String,
              token: String,
              source: String,
              activity: Activity){
        // Checked in this order; the first failing argument throws ExceptionInInitializerError.
        // Empty strings fail like null, and source is not checked.
        if(activity.isNull() || activity.isDestroyed){
            throw ExceptionInInitializerError("activity = null")
        }
        if(TextUtils.isEmpty(token)){
            throw ExceptionInInitializerError("token = null")
        }
        if(TextUtils.isEmpty(merchantId)){
            throw ExceptionInInitializerError("merchantId = null")
        }
        if(TextUtils.isEmpty(walletId)){
            throw ExceptionInInitializerError("walletId = null")
        }

        // Route the callback through CallBackInvocationHandler, bound to the activity
        servicePayCallback = Proxy.newProxyInstance(WalletPay::class.java.classLoader,
            arrayOf(ValueAddServiceCallBack::class.java),
            CallBackInvocationHandler(activity, servicePayCallback)) as ValueAddServiceCallBack

        // Runs only the manual certificate check; the web page opens from its result.
        WalletPay.evoke(merchantId,
            walletId,
            String.empty(),
            AuthType.MANUAL_CHECK_CER,
            object : OnEvokeResultListenerAdapter(){
                // Opens the web page whatever the status, after removing this listener so it runs
                // once per evoke.
                override fun onManualCheckCerResult(status: Status, cause: String) {
                    super.onManualCheckCerResult(status, cause)
                    WalletPay.removeOnEvokeResultListener(this)
                    ServicesWebActivity.goServicesWebPage(activity, token, walletId, source, merchantId)
                }

            })
    }
}
