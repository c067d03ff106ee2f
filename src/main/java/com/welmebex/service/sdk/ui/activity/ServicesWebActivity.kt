/*
 * Opens a screen that checks a token with the value-added service back end, then shows either the
 * returned page in a WebView or the error's cause as text. goServicesWebPage packs the token and
 * account extras into the intent. onCreate reads the token, builds a Retrofit client on
 * ServerConfig's base url and runs the check on a worker thread before switching back to the UI
 * thread.
 */
package com.welmebex.service.sdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.ehking.sdk.wepay.base.processor.Either
import com.veldania.priritor.net.ServerConfig
import com.welmebex.service.sdk.net.api.ValueAddService
import com.welmebex.service.sdk.net.api.ValueAddServiceApi
import com.welmebex.service.sdk.net.bean.ServiceBeans
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The services web page: validates the token with the back end, then shows the page the answer
 * names, or the failure's cause.
 */
class ServicesWebActivity : Activity() {

    companion object {
        const val EXTRA_TOKEN = "token"
        const val EXTRA_WALLET_ID = "walletId"
        const val EXTRA_SOURCE = "source"
        const val EXTRA_MERCHANT_ID = "merchantId"

        /**
         * JvmStatic lets Java callers reach this as a static method on the class.
         */
        @JvmStatic
        fun goServicesWebPage(activity: Activity, token: String, walletId: String, source: String, merchantId: String) {
            activity.startActivity(Intent(activity, ServicesWebActivity::class.java)
                .putExtra(EXTRA_TOKEN, token)
                .putExtra(EXTRA_WALLET_ID, walletId)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_MERCHANT_ID, merchantId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing token extra is sent as an empty string rather than failing here.
        val token = intent.getStringExtra(EXTRA_TOKEN) ?: ""
        val api = ValueAddServiceApi(Retrofit.Builder()
            .baseUrl(ServerConfig.getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ValueAddService::class.java))
        // The call returns its result directly, so it runs on a plain thread to keep it off the
        // main thread.
        Thread {
            val result = api.serviceValidateToken(ServiceBeans.ValidateToken(token))
            runOnUiThread {
                // The activity may be destroyed by the time the answer arrives; in that case
                // nothing is shown.
                if (isDestroyed) return@runOnUiThread
                when (result) {
                    is Either.Right -> setContentView(WebView(this).apply { loadUrl(result.b.urlWithParams) })
                    is Either.Left -> setContentView(TextView(this).apply { text = result.a.cause })
                }
            }
        }.start()
    }
}
