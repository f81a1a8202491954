/*
 * Starts the MSA identifier SDK through MdidSdkHelper.InitSdk and hands it an MsaIdListener that
 * forwards the identifiers to the caller's block. Recognized init result codes are logged. initSdk
 * returns the helper itself so calls can be chained.
 */
package com.brabevel.yesdk.utils

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper

class MsaIdHelper(private val context: Context) {
    private fun callInitSdk(block: (String, String, String) -> Unit): Int {
        return MdidSdkHelper.InitSdk(context, true, MsaIdListener(block))
    }

    fun initSdk(block: (String, String, String) -> Unit): MsaIdHelper {
        try {
            // Each listed code is logged under the name in its message; any other result passes
            // without a log line.
            when (callInitSdk(block)) {
                1008611 -> AdLog
                    .error("MSA: INIT_ERROR_MANUFACTURER_NOSUPPORT")
                1008612 -> AdLog
                    .error("MSA: INIT_ERROR_DEVICE_NOSUPPORT")
                1008613 -> AdLog
                    .error("MSA: INIT_ERROR_LOAD_CONFIGFILE")
                1008614 -> AdLog
                    .warn("MSA: INIT_ERROR_RESULT_DELAY")
                1008615 -> AdLog
                    .error("MSA: INIT_HELPER_CALL_ERROR")
            }
        } catch (throwable: Throwable) {
            // Catching Throwable also covers linkage errors when the identifier library classes
            // are absent at runtime, so initialization never throws to the caller.
            AdLog.error("Missing required library, Use device Id")
            throwable.printStackTrace()
        }

        return this
    }
}
