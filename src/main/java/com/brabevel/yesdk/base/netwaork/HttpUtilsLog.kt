/*
 * Sends messages to the Android log at debug, error, info or warn level, all under one fixed tag.
 */
package com.brabevel.yesdk.base.netwaork

import android.util.Log

/**
 * 默认打印OkHttp的日志
 */
class HttpUtilsLog {
    companion object {
        private const val TAG = "HttpUtils_UEA"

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
    }
}
