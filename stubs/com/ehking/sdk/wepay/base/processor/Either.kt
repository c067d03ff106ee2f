// Stand-in for the EHKing wallet SDK (not served): a value that is either a Left or a Right.
package com.ehking.sdk.wepay.base.processor

sealed class Either<out L, out R> {
    data class Left<out L>(val a: L) : Either<L, Nothing>()
    data class Right<out R>(val b: R) : Either<Nothing, R>()
}
