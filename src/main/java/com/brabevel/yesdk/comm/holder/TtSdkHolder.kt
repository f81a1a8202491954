/*
 * Initializes the TTAdSdk library from a TTAdConfig built with the app name, the debug and
 * multi-process flags, and a custom controller that answers location and OAID queries from
 * YOUEAdManager. Unlike the other holders, doInit does not set isInitialized itself. The flag
 * starts from TTAdSdk.isInitSuccess() when the object is first loaded, and after that only
 * TtInitCallback writes it, from the result the library reports. A null or blank id is ignored and
 * setup exceptions are logged, not thrown.
 */
package com.brabevel.yesdk.comm.holder

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.brabevel.yesdk.business.YOUEAdManager
import com.brabevel.yesdk.utils.AdConfig
import com.brabevel.yesdk.utils.AdLog

object TtSdkHolder {
    /**
     * Seeded once from the library's own state, so if the library already reports success when
     * this object loads, doInit returns early.
     */
    var isInitialized: Boolean = TTAdSdk.isInitSuccess()
        private set

    fun getAdManager(): TTAdManager = TTAdSdk.getAdManager()

    /** The adapters reach the ad manager as TtSdkHolder.getInstance() as well. */
    fun getInstance(): TTAdManager = getAdManager()

    fun init(context: Context, config: YOUEAdManager, id: String?) {
        if (id.isNullOrBlank()) {
            return
        }
        runCatching {
            doInit(context, config, id)
        }.onFailure {
            AdLog.error("TTLibrary Exception")
            it.printStackTrace()
        }
    }


    private fun doInit(context: Context, config: YOUEAdManager, id: String?) {
        if (isInitialized) {
            return
        }
        AdLog.info("Module-C Start Loading")
        TTAdSdk.init(
            context,
            buildConfig(context, config, id),
            TtInitCallback()
        )
    }

    private fun buildCustomController(context: Context, config: YOUEAdManager): TtCustomControllerImpl {
        return TtCustomControllerImpl(config, context)
    }

    private fun buildConfig(context: Context, config: YOUEAdManager, appId: String?): TTAdConfig {
        return TTAdConfig.Builder()
            .appId(appId)
            .appName(config.appName)
            .useTextureView(true) //使用TextureView控件播放视频
            .allowShowNotify(true) //是否允许sdk展示通知栏提示
            .debug(config.isDeBug) // 是否开启调试模式
            .directDownloadNetworkType() //允许直接下载的网络状态集合
            .supportMultiProcess(config.isMultiProcess)
            .needClearTaskReset()
            .customController(buildCustomController(context, config))
            .build()
    }

    class TtCustomControllerImpl(private val config: YOUEAdManager, private val context: Context) :
        TTCustomController() {
        /**
         * Same rule as the KsSdkHolder controller: null unless OAID use is allowed, then devOaid,
         * falling back to the AdConfig.YY_AUID value only when devOaid is null.
         */
        override fun getDevOaid(): String? {
            var oaid: String? = null
            if (config.setCustomController.isAllowGetOaid) {
                oaid = config.setCustomController.devOaid
                if (oaid == null) {
                    oaid = AdConfig.getStringConfig(context, AdConfig.YY_AUID)
                }
            }
            return oaid
        }

        override fun isCanUseLocation(): Boolean {
            return config.setCustomController.isAllowLocation
        }
    }

    /**
     * success sets isInitialized to true and fail sets it to false, so after a reported failure
     * the next init call runs doInit again.
     */
    class TtInitCallback : TTAdSdk.InitCallback {
        override fun fail(code: Int, msg: String?) {
            isInitialized = false
            AdLog.info("C-Module Init Failed $code $msg")
        }

        override fun success() {
            isInitialized = true
            AdLog.info("C-Module Init Success")
        }
    }
}
