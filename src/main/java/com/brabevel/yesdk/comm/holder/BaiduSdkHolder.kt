/*
 * Initializes the BDAdConfig ad library once, using the app name and privacy switches from
 * YOUEAdManager. init ignores a null or blank app id and logs any setup exception instead of
 * throwing it. isInitialized is set only after every step returns, so a failed attempt leaves it
 * false and a later call retries.
 */
package com.brabevel.yesdk.comm.holder

import android.content.Context
import com.baidu.mobads.sdk.api.BDAdConfig
import com.baidu.mobads.sdk.api.BDDialogParams
import com.baidu.mobads.sdk.api.MobadsPermissionSettings
import com.brabevel.yesdk.business.YOUEAdManager
import com.brabevel.yesdk.utils.AdLog

object BaiduSdkHolder {
    var isInitialized = false
        private set

    fun init(context: Context, config: YOUEAdManager, appId: String?) {
        if (appId.isNullOrBlank()) {
            return
        }
        runCatching {
            doInit(context, config, appId)
        }.onFailure {
            AdLog.error("BDLibrary Exception")
            it.printStackTrace()
        }
    }

    private fun doInit(context: Context, config: YOUEAdManager, appId: String?) {
        if (isInitialized) {
            return
        }
        AdLog.info("Module-B Start Loading")

        val dialogParams = BDDialogParams.Builder()
            .setDlDialogType(0)
            .setDlDialogAnimStyle(0)
            .build()
        val bdConfig = BDAdConfig.Builder()
            .setAppsid(appId)
            .setAppName(config.appName)
            .setDialogParams(dialogParams)
            .build(context)
        bdConfig.init()
        // Device ID, storage and app-list permissions are always granted here; only location and
        // OAID follow config.setCustomController.
        MobadsPermissionSettings.setPermissionReadDeviceID(true)
        MobadsPermissionSettings.setPermissionLocation(config.setCustomController.isAllowLocation)
        MobadsPermissionSettings.setPermissionStorage(true)
        MobadsPermissionSettings.setPermissionAppList(true)
        MobadsPermissionSettings.setPermissionOAID(config.setCustomController.isAllowGetOaid)
        isInitialized = true
    }
}
