package com.welmebex.service.sdk.interfaces

/**
 * The host app's callback for the value added services; ValueAddedServices routes it through a
 * proxy bound to the evoking activity.
 */
interface ValueAddServiceCallBack
