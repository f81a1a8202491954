/*
 * Loads and shows splash ads. It asks AdServices which platform and ad ID to use for the
 * configured placement, then hands that ID to a proxy for that platform. setSplashConfig must run
 * first. loadSplashAd or preLoad then replaces the ControllerHolder, resets the retry budget and
 * starts requestPlacement, whose result sets platform and is routed by dispatchPlatform to a
 * lazily created proxy. Proxy failures come back through bindEventListener and network failures
 * through requestPlacement; both share retryCount, so one failure triggers a new request naming
 * the failed platform before the listener's onError is called.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import android.view.ViewGroup
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.Preconditions
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.SplashAdMode
import com.brabevel.yesdk.comm.event.AdCategory
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.comm.platform.baidu.BaiduSplashAd
import com.brabevel.yesdk.comm.platform.pangle.CsjSplashProxy
import com.brabevel.yesdk.comm.platform.gdt.GdtSplash
import com.brabevel.yesdk.comm.platform.ks.KsSplashProxy
import com.brabevel.yesdk.comm.platform.personalise.PersonaliseSplashAd
import com.brabevel.yesdk.comm.platform.promotion.PromotionSplashAd
import com.brabevel.yesdk.comm.platform.store.StoreSplashAd
import com.brabevel.yesdk.comm.platform.yy.YySplashAd
import com.brabevel.yesdk.listener.SplashListener
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.isLazyInitialized

class SplashAd {
    // 最大重试次数
    private var maxRetry = 2

    /**
     * Counts attempts in the current load, starting at 1, and is compared with maxRetry before
     * each retry.
     */
    private var retryCount = 1

    private val logTag = "splashAds"

    private lateinit var adPlacement: AdPlacement

    private lateinit var activity: Activity

    /**
     * Set only by setSplashConfig; loadSplashAd and preLoad refuse to run until it is true, which
     * guards the lateinit activity and adPlacement.
     */
    private var configured = false

    /**
     * Passed to every proxy's startLoad; preLoad does not set it, so a preload passes whatever
     * container an earlier loadSplashAd stored, or null.
     */
    private var container: ViewGroup? = null

    /**
     * Holds the proxies of the current load; while it is null (before the first load and after
     * destroy) the load helpers, show and destroy do nothing.
     */
    private var controller: ControllerHolder? = null

    private lateinit var listener: SplashListener

    /**
     * Platform code from the latest successful placement response; show picks its proxy by this
     * value, and the initial 0 matches no proxy, so show before any response does nothing.
     */
    private var platform: Int = 0

    /**
     * Resets the retry budget before each new request chain, so retries used by an earlier load do
     * not carry over.
     */
    private fun loadAd() {
        retryCount = 1
        refreshAdInfo()
    }

    /**
     * Destroys only the proxies already created in the current holder, then drops the holder; a
     * later loadSplashAd or preLoad builds a new one.
     */
    fun destroy() {
        controller?.destroy()
        controller = null
    }

    /**
     * 加载开屏广告
     */
    fun loadSplashAd(container: ViewGroup, splashAdListener: SplashListener) {
        Preconditions.checkArgument(
            configured,
            "UEAds  Please Invoke Method 'SetSplashConfig' First!!"
        )
        this@SplashAd.container = container
        listener = splashAdListener
        // Each load starts with a fresh holder, so proxies and their config from an earlier load
        // are not reused; they are destroyed.
        controller?.destroy()
        controller = ControllerHolder()
        loadAd()
    }

    /**
     * Works like loadSplashAd but keeps the stored container; the ad is later displayed through
     * show with the container given at that time.
     */
    fun preLoad(splashAdListener: SplashListener){
        Preconditions.checkArgument(
            configured,
            "UEAds  Please Invoke Method 'SetSplashConfig' First!!"
        )
        listener = splashAdListener
        controller?.destroy()
        controller = ControllerHolder()
        loadAd()
    }

    /**
     * 设置开屏广告配置
     */
    fun setSplashConfig(context: Activity, config: AdPlacement): SplashAd {
        // Stores the activity and placement used by every later request and every proxy setConfig;
        // returning this allows the call to be chained with a load.
        activity = context
        adPlacement = config
        configured = true
        return this
    }


    fun show(container: ViewGroup){
        // Delegates to the proxy for the last reported platform; nothing happens if no load was
        // started or destroy has run.
        controller?.show(platform, container)
    }

    /**
     * failedPlatform is 0 on the first request and carries the platform that just failed on a
     * retry; the platform is recorded before dispatch so that show later targets the same proxy.
     */
    private fun refreshAdInfo(failedPlatform: Int = 0) {
        requestPlacement(failedPlatform) { plat, placement ->
            platform = plat
            dispatchPlatform(plat, placement)
        }
    }


    /**
     * Maps the platform code to its loader; for example, a response with platform 9 goes to
     * loadKsSplash. Codes without a branch, such as 0 or 3, report SP_UNKNOWN_PLATFORM to the
     * listener and do not retry.
     */
    private fun dispatchPlatform(platform: Int, id: String) {
        when (platform) {
            1 -> {
                loadCSplash(id)
            }
            2 -> {
                loadGSplash(id)
            }
            4 -> {
                loadBSplash(id)
            }
            6 -> {
                loadYSplash(id)
            }
            9 -> {
                loadKsSplash(id)
            }
            10 -> {
                loadYStoreSplash(id)
            }
            11 -> {
                loadYAppStoreSplash(id)
            }
            12 -> {
                loadYPromotionAd(id)
            }
            else -> {
                listener.onError(
                    ErrorCodeMapper.toErrorCode(PlatformErrorCode.SP_UNKNOWN_PLATFORM),
                    "未知的广告平台-$platform,可能是sdk版本过低或者其他情况,如有疑问,请联系北辰相关同学"
                )
                AdLog.logger.error("$logTag Somethings ERROR, Unknown Platform!! ")
            }
        }
    }

    /**
     * Reading mBSplash creates the proxy on first access, so the isLazyInitialized check must come
     * before it. As a result, setConfig runs once per holder, and a retry that lands on the same
     * platform reuses the configured proxy and only calls startLoad again. The other load helpers
     * follow the same pattern.
     */
    private fun loadBSplash(id: String) {
        controller?.apply {
            if (!this::mBSplash.isLazyInitialized) {
                this.mBSplash.setConfig(activity, adPlacement, listener, bindEventListener())
            }
            this.mBSplash.startLoad(id, container)
        }
    }

    private fun loadCSplash(id: String) {
        controller?.apply {
            if (!this::mCSplash.isLazyInitialized) {
                this.mCSplash.setConfig(activity, adPlacement, listener, bindEventListener())
            }
            this.mCSplash.startLoad(id, container)
        }
    }

    private fun loadGSplash(id: String) {
        controller?.apply {
            if (!this::mGSplash.isLazyInitialized) {
                this.mGSplash.setConfig(activity, adPlacement, listener, bindEventListener())
            }
            this.mGSplash.startLoad(id, container)
        }
    }

    private fun loadKsSplash(id: String) {
        controller?.apply {
            if (!this::mKSSplash.isLazyInitialized) {
                this.mKSSplash.setConfig(activity, adPlacement, listener, bindEventListener())
            }
            this.mKSSplash.startLoad(id, container)
        }
    }

    /**
     * Platform 11 goes to the mYYAppStore property, which the holder builds as a
     * PersonaliseSplashAd.
     */
    private fun loadYAppStoreSplash(id: String) {
        controller?.apply {
            if (!this::mYYAppStore.isLazyInitialized) {
                mYYAppStore.setConfig(activity, adPlacement, listener, bindEventListener())
            }
            mYYAppStore.startLoad(id, container)
        }
    }

    private fun loadYPromotionAd(id: String) {
        controller?.apply {
            if (!this::mYYPromotion.isLazyInitialized) {
                mYYPromotion.setConfig(activity, adPlacement, listener, bindEventListener())
            }
            mYYPromotion.startLoad(id, container)
        }
    }

    private fun loadYSplash(id: String) {
        controller?.apply {
            if (!this::mYYSplash.isLazyInitialized) {
                mYYSplash.setConfig(activity, adPlacement, listener, bindEventListener())
            }
            mYYSplash.startLoad(id, container)
        }
    }

    private fun loadYStoreSplash(id: String) {
        controller?.apply {
            if (!this::mYYStoreSplash.isLazyInitialized) {
                mYYStoreSplash.setConfig(activity, adPlacement, listener, bindEventListener())
            }
            mYYStoreSplash.startLoad(id, container)
        }
    }

    /**
     * A new callback is made for each proxy when it is configured; the proxy reports its own
     * platform code as failedPlatform, which the retry sends with the next placement request.
     */
    private fun bindEventListener(): AdCategory.ErrorCallback {
        return object : AdCategory.ErrorCallback {
            override fun onError(failedPlatform: Int, code: Int?, msg: String?) {
                AdLog.logger.logModuleError(logTag, failedPlatform, code, msg)
                // retryCount starts at 1 and maxRetry is 2, so one retry is allowed per load. The
                // budget is shared with network failures in requestPlacement and is set back to 1
                // by each loadSplashAd or preLoad.
                if (retryCount < maxRetry) {
                    AdLog.logger.info("$logTag retrying, $retryCount")
                    refreshAdInfo(failedPlatform)
                    // Incremented after the new request is issued: the first failure moves the
                    // count from 1 to 2, and a second failure then fails the check and reaches
                    // listener.onError.
                    retryCount++
                } else {
                    listener.onError(code, msg)
                }
            }
        }
    }

    /**
     * Asks AdServices for the platform and ad ID behind adPlacement.adID, passing the failed
     * platform and the fixed argument "1". On success the pair goes to callback; otherwise the
     * error goes to the listener or starts a retry.
     */
    private fun requestPlacement(failedPlatform: Int = 0, callback: (Int, String) -> Unit) {
        val adId = adPlacement.adID
        // A null ad ID stops the load here, before any network call.
        Preconditions.checkNotNull(adId, "开屏广告位id为空，请先填写广告位ID!!")
        AdServices.getInstance().request(activity, failedPlatform, adId, "1", object : ResultCallback<SplashAdMode>() {
            override fun success(result: SplashAdMode?) {
                if (result != null) {
                    AdLog.logger.info("$logTag request succeed,is ${result.platform}")
                    callback(result.platform, result.ad_id)
                } else {
                    // A successful call with no body is reported as NO_DATA and does not use the
                    // retry budget.
                    val bean = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                    AdLog.logger.warn("$logTag AdPlacement Exception: ${bean.code} msg:${bean.msg}")
                    listener.onError(bean.code, bean.msg)
                }
            }

            override fun error(errType: Int, errCode: Int, errMsg: String?) {
                // CODE_FAILED errors are passed to the listener without a retry. Every other error
                // type uses the shared retry budget.
                if (errType == ApiResponse.CODE_FAILED) {
                    AdLog.logger.warn("$logTag AdPlacement Exception: $errCode msg:$errMsg")
                    listener.onError(errCode, errMsg)
                } else{
                    AdLog.logger.error("$logTag request failed! See: code: $errCode msg:$errMsg")
                    if (retryCount < maxRetry){
                        AdLog.logger.warn("Exception: $errCode, retrying, Count-$retryCount")
                        // Retries with the same failedPlatform this request was made with, so a
                        // network failure during a retry still reports the platform that failed
                        // before.
                        refreshAdInfo(failedPlatform)
                        retryCount++
                    }else{
                        listener.onError(errCode, errMsg)
                    }
                }
            }

        })
    }

    /**
     * Holds one lazily created proxy per supported platform code, so only the platforms a load
     * actually reaches are built and configured.
     */
    class ControllerHolder {
        val mCSplash: YYSplashProxy by lazy {
            CsjSplashProxy()
        }
        val mGSplash: YYSplashProxy by lazy {
            GdtSplash()
        }
        val mBSplash: YYSplashProxy by lazy {
            BaiduSplashAd()
        }
        val mYYSplash: YYSplashProxy by lazy {
            YySplashAd()
        }
        val mKSSplash: YYSplashProxy by lazy {
            KsSplashProxy()
        }
        val mYYStoreSplash: YYSplashProxy by lazy {
            StoreSplashAd()
        }

        val mYYAppStore: YYSplashProxy by lazy{
            PersonaliseSplashAd()
        }

        val mYYPromotion: YYSplashProxy by lazy {
            PromotionSplashAd()
        }

        /**
         * Uses the same platform codes as dispatchPlatform; a code with no branch shows nothing.
         */
        fun show(platform: Int, container: ViewGroup){
            when (platform) {
                1 -> {
                    mCSplash.show(container)
                }
                2 -> {
                    mGSplash.show(container)
                }
                4 -> {
                    mBSplash.show(container)
                }
                6 -> {
                    mYYSplash.show(container)
                }
                9 -> {
                    mKSSplash.show(container)
                }
                10 -> {
                    mYYStoreSplash.show(container)
                }
                11 -> {
                    mYYAppStore.show(container)
                }
                12 -> {
                    mYYPromotion.show(container)
                }
            }
        }


        /**
         * Checks isLazyInitialized before touching each proxy, so destroy never builds a proxy
         * just to tear it down; each destroyed proxy is logged.
         */
        fun destroy() {
            if (this::mYYAppStore.isLazyInitialized){
                mYYAppStore.destroy()
                AdLog.logger.info("Module YYPersonalise-splashAd destroyed")
            }
            if (this::mCSplash.isLazyInitialized) {
                mCSplash.destroy()
                AdLog.logger.info("Module C-splashAd destroyed")
            }
            if (this::mGSplash.isLazyInitialized) {
                mGSplash.destroy()
                AdLog.logger.info("Module G-splashAd destroyed")
            }
            if (this::mBSplash.isLazyInitialized) {
                mBSplash.destroy()
                AdLog.logger.info("Module B-splashAd destroyed")
            }
            if (this::mYYSplash.isLazyInitialized) {
                mYYSplash.destroy()
                AdLog.logger.info("Module YY-splashAd destroyed")
            }
            if (this::mKSSplash.isLazyInitialized) {
                mKSSplash.destroy()
                AdLog.logger.info("Module Ks-splashAd destroyed")
            }
            if (this::mYYStoreSplash.isLazyInitialized) {
                mYYStoreSplash.destroy()
                AdLog.logger.info("Module YY_Store-splashAd destroyed")
            }
            if (this::mYYPromotion.isLazyInitialized){
                mYYPromotion.destroy()
                AdLog.logger.info("Module YY_Promotion-splashAd destroyed")
            }
        }
    }
}
