// Stand-in for the EHKing wallet SDK (not served): the two extensions the services code calls.
package com.ehking.sdk.wepay.base.extentions

fun String.Companion.empty(): String = ""

fun Any?.isNull(): Boolean = this == null
