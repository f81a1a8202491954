/*
 * Thin wrapper over android.util.Log that writes every message under one fixed tag, with separate
 * info, debug, error and warn levels plus variants that attach a throwable's stack trace.
 */
package com.brabevel.yesdk.base.utils

import android.util.Log

class FoundationLog {

    companion object Logger {

        private const val TAG = "Foundation_UEA"

        /** Callers reach the companion as FoundationLog.logger as well. */
        val logger: Logger get() = this

        fun log(msg: String) {
            Log.i(TAG, msg)
        }

        fun debug(msg: String) {
            Log.d(TAG, msg)
        }

        fun error(msg: String) {
            Log.e(TAG, msg)
        }

        fun info(msg: String) {
            Log.i(TAG, msg)
        }

        fun warn(msg: String) {
            Log.w(TAG, msg)
        }

        fun errorWithCause(msg: String, e: Throwable?) {
            // A null cause uses the message-only overload instead of passing null.
            e?.let { Log.e(TAG, msg, it) } ?: Log.e(TAG, msg)
        }

        fun warnWithCause(msg: String, e: Throwable?) {
            e?.let { Log.w(TAG, msg, it) } ?: Log.w(TAG, msg)
        }
    }

}
