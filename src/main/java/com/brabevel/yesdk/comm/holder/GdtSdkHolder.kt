/*
 * Initializes the GDTAdSdk library once with the app id and the channel from YOUEAdManager, and
 * enables its mediation tool. A null or blank app id is ignored and setup exceptions are logged,
 * not thrown. isInitialized turns true only after all three calls return, so a failed attempt can
 * be retried.
 */
package com.brabevel.yesdk.comm.holder

import android.content.Context
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.brabevel.yesdk.business.YOUEAdManager
import com.brabevel.yesdk.utils.AdLog

object GdtSdkHolder {
    var isInitialized = false
        private set

    fun init(context: Context, config: YOUEAdManager, appId: String?) {
        if (appId.isNullOrBlank()) {
            return
        }
        runCatching {
            doInit(context, config, appId)
        }.onFailure {
            AdLog.error("GDTLibrary Exception")
            it.printStackTrace()
        }
    }

    private fun doInit(context: Context, config: YOUEAdManager, appId: String?) {
        if (isInitialized) {
            return
        }
        AdLog.info("Module-G Start Loading")
        GDTAdSdk.init(context, appId)
        GlobalSetting.setChannel(config.channel)
        GlobalSetting.setEnableMediationTool(true)
        isInitialized = true
    }
}
