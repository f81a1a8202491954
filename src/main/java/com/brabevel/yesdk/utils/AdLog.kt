/*
 * Writes to Android Log only while the shared isLogEnabled flag is true. The flag starts false, so
 * nothing is logged until setEnabled(true) is called. Every method sits on the companion and is
 * called in static style. Most messages use ADS_TAG, and only debug() uses MSG_TAG. Module
 * messages turn a platform number into a short name through getPlatformName.
 */
package com.brabevel.yesdk.utils

import android.util.Log

class AdLog {
    companion object Logger {
        private const val ADS_TAG = "UEAds "
        private const val MSG_TAG = "UEAd_Msg "

        @JvmStatic
        var isLogEnabled: Boolean = false

        /** Callers reach the companion as AdLog.logger as well. */
        val logger: Logger get() = this

        fun setEnabled(enabled: Boolean) {
            isLogEnabled = enabled
        }

        /**
         * Same level as debug(), but logged under ADS_TAG instead of MSG_TAG.
         */
        fun debugMessage(msg: String) {
            if (isLogEnabled) {
                Log.d(ADS_TAG, msg)
            }
        }


        fun errorWithCause(msg: String, cause: Throwable?) {
            if (isLogEnabled) {
                // A null cause falls back to the message-only call.
                if (cause == null) {
                    Log.e(ADS_TAG, msg)
                } else {
                    Log.e(ADS_TAG, msg, cause)
                }
            }
        }


        fun warnWithCause(msg: String, cause: Throwable?) {
            if (isLogEnabled) {
                if (cause == null) {
                    Log.w(ADS_TAG, msg)
                } else {
                    Log.w(ADS_TAG, msg, cause)
                }
            }
        }

        fun logPresent(adTag: String, platform: Int) {
            // The name is looked up even when logging is off; only the write is gated.
            val platformName = getPlatformName(platform)
            if (isLogEnabled) {
                Log.i(ADS_TAG, "$adTag Present Module-$platformName")
            }
        }


        fun logModuleError(adTag: String, platform: Int, code: Int?, msg: String?){
            val platformName = getPlatformName(platform)
            if (isLogEnabled) {
                Log.w(ADS_TAG, "$adTag Module-$platformName:$code msg: $msg")
            }
        }

        fun error(msg: String) {
            if (isLogEnabled) {
                Log.e(ADS_TAG, msg)
            }
        }

        fun info(msg: String) {
            if (isLogEnabled) {
                Log.i(ADS_TAG, msg)
            }
        }

        fun debug(msg: String) {
            if (isLogEnabled) {
                Log.d(MSG_TAG, msg)
            }
        }

        fun warn(msg: String) {
            if (isLogEnabled) {
                Log.w(ADS_TAG, msg)
            }
        }
        /**
         * Unlisted numbers map to Unknown. For example, 6 gives YY and 3 gives Unknown.
         */
        private fun getPlatformName(platform: Int): String{
            if (platform == 4) return "Bd"
            if (platform == 2) return "Gdt"
            if (platform == 9) return "KS"
            if (platform == 6) return "YY"
            if (platform == 10) return "YYStore"
            if (platform == 11) return "YYPersonalise"
            if (platform == 12) return "YYPromotion"
            if (platform == 1) return "C"
            return "Unknown"
        }
    }
}
