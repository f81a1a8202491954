/*
 * Initializes the KsAdSDK library once, from an SdkConfig built with the app name, the debug flag
 * and a custom controller. The controller answers the library's location and OAID queries from
 * YOUEAdManager's settings. A null or blank id is ignored and setup exceptions are logged, not
 * thrown. isInitialized becomes true only after KsAdSDK.init returns, so a failed attempt can be
 * retried.
 */
package com.brabevel.yesdk.comm.holder

import android.content.Context
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsCustomController
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.SdkConfig
import com.brabevel.yesdk.business.YOUEAdManager
import com.brabevel.yesdk.utils.AdConfig
import com.brabevel.yesdk.utils.AdLog

object KsSdkHolder {
    var isInitialized = false
        private set


    /**
     * Passes straight through to KsAdSDK without checking isInitialized.
     */
    fun getLoadManager(): KsLoadManager = KsAdSDK.getLoadManager()

    /** The adapters reach the holder as KsSdkHolder.instance as well. */
    val instance: KsSdkHolder get() = this

    fun init(context: Context, config: YOUEAdManager, id: String?) {
        if (id.isNullOrBlank()) {
            return
        }
        runCatching {
            doInit(context, config, id)
        }.onFailure {
            AdLog.error("KSLibrary Exception")
            it.printStackTrace()
        }
    }

    private fun buildConfig(context: Context, config: YOUEAdManager, id: String?): SdkConfig {
        return SdkConfig.Builder()
            .appId(id)
            .appName(config.appName)
            .showNotification(true) // 是否显示下载通知
            .debug(config.isDeBug) // 是否开启调试模式
            .customController(buildCustomController(context, config))
            .build()
    }

    private fun doInit(context: Context, config: YOUEAdManager, id: String?) {
        if (isInitialized) {
            return
        }
        AdLog.info("Module-KS Start Loading")
        KsAdSDK.init(context, buildConfig(context, config, id))

        isInitialized = true
    }

    private fun buildCustomController(context: Context, config: YOUEAdManager): KsCustomController {
        return KsCustomControllerImpl(config, context)
    }

    class KsCustomControllerImpl(
        private val config: YOUEAdManager, private val context: Context
    ) : KsCustomController() {
        /**
         * Both answers are read from config at each call rather than captured at construction.
         */
        override fun canReadLocation(): Boolean {
            return config.setCustomController.isAllowLocation
        }

        override fun canUseOaid(): Boolean {
            return config.setCustomController.isAllowGetOaid
        }

        /**
         * Null when OAID use is disallowed. Otherwise it returns devOaid, falling back to the
         * value stored under AdConfig.YY_AUID only when devOaid is null, so a blank devOaid is
         * returned as is.
         */
        override fun getOaid(): String? {
            var oaid: String? = null
            if (config.setCustomController.isAllowGetOaid) {
                oaid = config.setCustomController.devOaid
                if (oaid == null) {
                    oaid = AdConfig.getStringConfig(context, AdConfig.YY_AUID)
                }
            }
            return oaid
        }
    }
}
