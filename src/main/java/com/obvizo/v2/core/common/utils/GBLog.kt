/*
 * Prints an error line marked with its tag, then the throwable's stack trace when one is given.
 */
package com.obvizo.v2.core.common.utils

/**
 * Writes log lines, with their tag, to standard error.
 */
object GBLog {

    fun e(tag: String?, message: String?, throwable: Throwable?) {
        System.err.println("E/$tag: $message")
        throwable?.printStackTrace()
    }
}
