package com.brabevel.yesdk.comm.holder

import android.content.Context
import com.brabevel.yesdk.business.YOUEAdManager

/**
 * Holds event reports back until YOUEAdSdk.initSDK has prepared the holders; AdEventTracker keeps
 * recording meanwhile and sends on its next record once this lets it.
 */
object HolderSwitch {
    @Volatile
    private var disabled = true

    fun prepare(context: Context, config: YOUEAdManager) {
        disabled = false
    }

    fun isDisabled(): Boolean = disabled
}
