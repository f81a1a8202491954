/*
 * Starts the ad platform SDK holders and keeps their app ids in sync with the server. initSDK
 * first tries to initialize each holder from an id cached in AdConfig by an earlier run. It then
 * prepares the holders and asks AdServices for the current ids for config.appId.
 * InitResultCallback receives those ids. It initializes any holder that is still uninitialized and
 * writes every id back to AdConfig, so the next start can initialize from cache before the network
 * answers.
 */
package com.brabevel.yesdk

import android.content.Context
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.Preconditions
import com.brabevel.yesdk.business.YOUEAdManager
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.InitCheckMode
import com.brabevel.yesdk.comm.holder.BaiduSdkHolder
import com.brabevel.yesdk.comm.holder.GdtSdkHolder
import com.brabevel.yesdk.comm.holder.HolderSwitch
import com.brabevel.yesdk.comm.holder.KsSdkHolder
import com.brabevel.yesdk.comm.holder.TtSdkHolder
import com.brabevel.yesdk.utils.AdConfig
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.MsaIdHelper

object YOUEAdSdk {

    /**
     * An explicit id takes precedence, and a null id falls back to the cached BAIDU_ID. Returns
     * true only when an id was handed to BaiduSdkHolder.init.
     */
    internal fun initBaidu(context: Context, config: YOUEAdManager, id: String?) : Boolean {
        val baiduId = id?: AdConfig.getStringConfig(context, AdConfig.BAIDU_ID)
        // The literal "null" is what InitResultCallback stores when the server sends no id, so it
        // must be rejected just like a blank value.
        if (!baiduId.isNullOrBlank() && baiduId != "null") {
            BaiduSdkHolder.init(context, config, baiduId)
            return true
        }
        return false
    }

    private fun prepareSdkHolders(context: Context, config: YOUEAdManager) {
        // Runs after the four cache-based init attempts in initSDK, so it sees whichever holders
        // were initialized from cache.
        HolderSwitch.prepare(context, config)
    }

    /**
     * Same rules as initBaidu, using the cached GDT_ID.
     */
    internal fun initGdt(context: Context, config: YOUEAdManager, id: String?): Boolean {
        val gdtId = id?: AdConfig.getStringConfig(context, AdConfig.GDT_ID)
        if (!gdtId.isNullOrBlank() && gdtId != "null") {
            GdtSdkHolder.init(context, config, gdtId)
            return true
        }
        return false
    }

    /**
     * Same rules as initBaidu, using the cached KS_ID.
     */
    internal fun initKs(context: Context, config: YOUEAdManager, id: String?): Boolean {
        val ksId = id?: AdConfig.getStringConfig(context, AdConfig.KS_ID)
        if (!ksId.isNullOrBlank() && ksId != "null") {
            KsSdkHolder.init(context, config, ksId)
            return true
        }
        return false
    }

    fun initSDK(context: Context, config: YOUEAdManager) {
        AdLog.setEnabled(config.isDeBug)
        AdLog.info("UE Start Initialization process")
        // Where the host allows it, the device's OAID is kept for the CSJ and Kuaishou controllers.
        if (config.setCustomController.isAllowGetOaid) MsaIdHelper(context).initSdk { oaid, _, _ -> AdConfig.setStringConfig(context, AdConfig.YY_AUID, oaid) }
        // Passing null makes each init read its own cached id, so on a first launch all four
        // return false.
        val isCsjInit = initCsj(context, config,  null)
        val isGdtInit = initGdt(context, config, null)
        val isBaiduInit = initBaidu(context,config,null)
        val isKsInit = initKs(context,config,null)
        prepareSdkHolders(context, config)
        // Only a log line. The fetch below runs whether or not any cache hit occurred.
        if (!isCsjInit && !isGdtInit && !isBaiduInit && !isKsInit) AdLog.info("No Caches, Ready to initialize")
        // Asynchronous: the holders still missing after this point are initialized in
        // InitResultCallback.success when the response arrives.
        fetchInitInfo(context, config)
        // Written after the fetch has been started, so the callback may run before or after this
        // store.
        AdConfig.setStringConfig(context, AdConfig.YE_ID, config.appId)
    }

    /**
     * Same rules as initBaidu, using the cached CSJ_ID and TtSdkHolder.
     */
    internal fun initCsj(context: Context, config: YOUEAdManager, id: String?):Boolean {
        val csjId = id ?: AdConfig.getStringConfig(context, AdConfig.CSJ_ID)
        if (!csjId.isNullOrBlank() && csjId != "null") {
            TtSdkHolder.init(context, config, csjId)
            return true
        }
        return false
    }

    private fun fetchInitInfo(context: Context, config: YOUEAdManager) {
        Preconditions.checkNotBlank(config.appId, "key is null, please check.")
        AdLog.info("Fetch initialization info")
        AdServices.getInstance()
                .fetch(context, config.appId, InitResultCallback(context, config))

    }

    class InitResultCallback(private val context: Context, private val manager: YOUEAdManager) : ResultCallback<InitCheckMode>() {

        /**
         * Each of the four platforms follows the same rule. A non-blank id is cached and
         * initializes the holder only if it is not initialized yet. A blank or missing id caches
         * "null". Example: result.gdt = "" stores "null" under GDT_ID, so initGdt at the next
         * start returns false.
         */
        override fun success(result: InitCheckMode?) {
            if (result != null) {
                AdLog.info("Initializing request succeeded")
                val csj = result.csj
                if (!csj.isNullOrBlank()) {
                    // If the holder already started from a cached id, a changed id is only stored
                    // here and is used at the next initSDK.
                    if (!TtSdkHolder.isInitialized) initCsj(context, manager, csj)
                    AdConfig.setStringConfig(context, AdConfig.CSJ_ID, csj)
                } else {
                    AdConfig.setStringConfig(context, AdConfig.CSJ_ID, "null")
                }

                val gdt = result.gdt
                if (!gdt.isNullOrBlank()) {
                    if (!GdtSdkHolder.isInitialized) initGdt(context, manager, gdt)
                    AdConfig.setStringConfig(context, AdConfig.GDT_ID, gdt)
                } else {
                    AdConfig.setStringConfig(context, AdConfig.GDT_ID, "null")
                }

                val baidu = result.bd
                if (!baidu.isNullOrBlank()) {
                    if (!BaiduSdkHolder.isInitialized) initBaidu(context, manager, baidu)
                    AdConfig.setStringConfig(context, AdConfig.BAIDU_ID, baidu)
                } else {
                    AdConfig.setStringConfig(context, AdConfig.BAIDU_ID, "null")
                }

                val ks = result.ks
                if (!ks.isNullOrBlank()) {
                    if (!KsSdkHolder.isInitialized) initKs(context, manager, ks)
                    AdConfig.setStringConfig(context, AdConfig.KS_ID, ks)
                } else AdConfig.setStringConfig(context, AdConfig.KS_ID, "null")

                AdLog.info("Initialization Complete")
            } else {
                // A null result leaves all cached ids untouched.
                AdLog.error("Initialize data is null")
            }
        }

        override fun error(errType: Int, errCode: Int, errMsg: String?) {
            // Only these two error types are logged, and the cached ids stay as they were.
            if (errType == ApiResponse.CODE_ERROR || errType == ApiResponse.CODE_FAILED) {
                AdLog.error("request Failed!! Network Error, $errCode, $errMsg")
            }
        }
    }

    val SDKVersion: String
        get() = "1.3.6.9"

}
