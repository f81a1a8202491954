/*
 * Loads one banner ad through whichever ad platform the server picks for the configured placement.
 * Callers first call setBannerConfig with an Activity and AdPlacement, then loadAdBanner. That
 * asks AdServices for a platform id and a platform-side ad id, and dispatchPlatform hands the id
 * to the matching YYBannerProxy, created lazily in a ControllerHolder. Failures from the server
 * request and from platform proxies both re-request the server and share one retryCount, which is
 * reset on each loadAdBanner. destroy tears down only the proxies that were created.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.Preconditions
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.bean.BannerAdMode
import com.brabevel.yesdk.comm.event.AdCategory
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.comm.platform.baidu.BaiduBannerAd
import com.brabevel.yesdk.comm.platform.pangle.PangleBannerAd
import com.brabevel.yesdk.comm.platform.gdt.GdtBannerAdapter
import com.brabevel.yesdk.comm.platform.personalise.PersonaliseBanner
import com.brabevel.yesdk.comm.platform.promotion.PromotionBannerAd
import com.brabevel.yesdk.comm.platform.store.StoreBannerAd
import com.brabevel.yesdk.comm.platform.yy.YyBannerAd
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.listener.BannerAdListener
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.isLazyInitialized

class BannerAd {
    private val tag = "bannerAds"
    private var controllerHolder: ControllerHolder? = null

    /**
     * Shared by the server-retry path in requestBanner and the platform-retry path in
     * bindEventListener, so retries from either source use up the same budget.
     */
    private var retryCount = 0
    private var maxRetries = 3

    /**
     * Set only by setBannerConfig; loadAdBanner checks it because activity, placement and listener
     * are lateinit and would throw if read before configuration.
     */
    private var configured: Boolean = false
    private lateinit var activity: Activity
    private lateinit var placement: AdPlacement
    private lateinit var listener: BannerAdListener

    /**
     * After this, a late server response still reaches dispatchPlatform, but every known
     * platform's load method finds controllerHolder null and does nothing.
     */
    fun destroy() {
        controllerHolder?.destroy()
        controllerHolder = null
    }

    /**
     * Each call starts with a new ControllerHolder, so proxies configured by an earlier call are
     * not reused, and the retry budget starts again from zero.
     */
    fun loadAdBanner(bannerAdListener: BannerAdListener) {
        Preconditions.checkArgument(
            configured,
            "UEAds  Please Call the Method 'BannerConfig' First!! "
        )
        this.listener = bannerAdListener
        controllerHolder = ControllerHolder()
        retryCount = 0
        showBannerAd()
    }

    /**
     * Returns this so the call can be chained straight into loadAdBanner.
     */
    fun setBannerConfig(context: Activity, config: AdPlacement): BannerAd {
        this.activity = context
        this.placement = config
        configured = true
        return this
    }

    /**
     * failedPlatform defaults to 0 for the first request and for server-side retries; only
     * platform failures pass a real platform id.
     */
    private fun showBannerAd(failedPlatform: Int = 0) {
        requestBanner(failedPlatform) { platformId, adID ->
            dispatchPlatform(platformId, adID)
        }
    }

    /**
     * Only ids 1, 2, 4, 6, 10, 11 and 12 are mapped. Any other id, for example 3, is reported to
     * the listener at once as an unknown-platform error, with no retry.
     */
    private fun dispatchPlatform(platformId: Int, adID: String) {
        when (platformId) {
            1 -> loadTTBanner(adID)
            2 -> loadTXBanner(adID)
            4 -> loadBDBanner(adID)
            6 -> loadYYBanner(adID)
            10 -> loadYYStoreBanner(adID)
            11 -> loadYYAppStoreBanner(adID)
            12 -> loadYYPromotion(adID)
            else -> {
                // 处理未知平台
                listener.onError(
                    ErrorCodeMapper.toErrorCode(
                        PlatformErrorCode.BAN_UNKNOWN_PLATFORM
                    ), "未知的广告平台-$platformId" +
                            ",可能是当前版本不是最新或者其它原因,如有疑问,请联系蓝海同学"
                )
                AdLog.logger.error("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
    }

    /**
     * A new callback object is built per call, but each proxy receives one only at its first
     * configuration within a holder.
     */
    private fun bindEventListener() =
        object : AdCategory.ErrorCallback {
            override fun onError(failedPlatform: Int, code: Int?, msg: String?) {
                AdLog.logger.logModuleError(tag, failedPlatform, code, msg)
                // Platform failures retry while the shared counter is 0, 1 or 2, so up to three
                // extra requests are made; the next failure goes to the listener. The failing
                // failedPlatform is passed back into the request.
                if (retryCount < maxRetries) {
                    AdLog.logger.info("$tag retrying, $retryCount")
                    showBannerAd(failedPlatform)
                    retryCount++
                } else listener.onError(code, msg)
            }
        }

    /**
     * Checking isLazyInitialized before touching mBDBanner means the first access inside
     * setInitConfig creates and configures the proxy once per holder. Later loads on the same
     * holder skip configuration and only call startLoad with the new ad id.
     */
    private fun loadBDBanner(adID: String) {
        controllerHolder?.apply {
            if (!this::mBDBanner.isLazyInitialized)
                mBDBanner.setInitConfig(
                    activity,
                    placement,
                    listener,
                    bindEventListener()
                )
            mBDBanner.startLoad(adID)
        }
    }

    /**
     * Same configure-once-then-load pattern as loadBDBanner, for the mYYAppStore proxy.
     */
    private fun loadYYAppStoreBanner(adID: String) {
        controllerHolder?.apply {
            if (!this::mYYAppStore.isLazyInitialized)
                mYYAppStore.setInitConfig(
                    activity,
                    placement,
                    listener,
                    bindEventListener()
                )
            mYYAppStore.startLoad(adID)
        }
    }

    /**
     * Same configure-once-then-load pattern, for the mTXBanner proxy.
     */
    private fun loadTXBanner(adID: String) {
        controllerHolder?.apply {
            if (!this::mTXBanner.isLazyInitialized) mTXBanner.setInitConfig(
                activity, placement, listener,
                bindEventListener()
            )
            mTXBanner.startLoad(adID)
        }
    }

    /**
     * Same configure-once-then-load pattern, for the mTTBanner proxy.
     */
    private fun loadTTBanner(adID: String) {
        controllerHolder?.apply {
            if (!this::mTTBanner.isLazyInitialized) mTTBanner.setInitConfig(
                activity,
                placement,
                listener,
                bindEventListener()
            )
            mTTBanner.startLoad(adID)
        }
    }

    /**
     * Unlike the other platforms, this one is configured with a null error callback, so its
     * failures never enter the retry logic in bindEventListener.
     */
    private fun loadYYBanner(adID: String) {
        controllerHolder?.apply {
            if (!this::mYYBanner.isLazyInitialized) mYYBanner.setInitConfig(
                activity,
                placement,
                listener,
                null
            )
            mYYBanner.startLoad(adID)
        }
    }

    /**
     * Same configure-once-then-load pattern, for the mYYStore proxy.
     */
    private fun loadYYStoreBanner(adID: String) {
        controllerHolder?.apply {
            if (!this::mYYStore.isLazyInitialized) mYYStore.setInitConfig(
                activity,
                placement,
                listener,
                bindEventListener()
            )
            mYYStore.startLoad(adID)
        }
    }

    /**
     * Same configure-once-then-load pattern, for the mYYPromotion proxy.
     */
    private fun loadYYPromotion(adID: String) {
        controllerHolder?.apply {
            if (!this::mYYPromotion.isLazyInitialized) mYYPromotion.setInitConfig(
                activity,
                placement,
                listener,
                bindEventListener()
            )
            mYYPromotion.startLoad(adID)
        }
    }

    private fun requestBanner(
        failedPlatform: Int = 0,
        callback: (platformId: Int, adID: String) -> Unit
    ) {
        val adID = placement.adID
        // Fails before any network request if the placement has a blank ad id.
        Preconditions.checkNotBlank(
            adID,
            "Banner广告位id为空，请先填写广告位ID!!"
        )
        AdServices.getInstance().request(
            activity, failedPlatform, adID, "3", object :
                ResultCallback<BannerAdMode>() {
                override fun error(errType: Int, errCode: Int, errMsg: String?) {
                    // CODE_FAILED errors go straight to the listener without retrying; every other
                    // error type is treated as a server fault and may be retried.
                    if (errType == ApiResponse.CODE_FAILED) {
                        AdLog.logger.warn("$tag AdPlacement Exception: $errCode msg:$errMsg")
                        listener.onError(errCode, errMsg)
                    } else {
                        AdLog.logger.error("$tag request failed!! See: errorCode: $errCode")
                        // This path stops one step earlier than the platform path. With maxRetries
                        // 3, it retries at retryCount 0 and 1, making two extra requests, and
                        // reports the error when the count is 2.
                        if (retryCount < maxRetries - 1) {
                            AdLog.logger.warn("Server Exception: $errCode retrying, Count-$retryCount")
                            // A server-side retry sends no failedPlatform, so the request carries the
                            // default 0 rather than the failing platform.
                            showBannerAd()
                            retryCount++
                        } else {
                            listener.onError(errCode, errMsg)
                        }
                    }
                }

                override fun success(result: BannerAdMode?) {
                    // A successful call with no payload counts as a NO_DATA error and is reported
                    // once, without retry.
                    if (result != null) {
                        AdLog.logger.info("$tag request succeed,Show ${result.platform}")
                        // The result's platform and ad_id become the platformId and adID given to
                        // dispatchPlatform.
                        callback(result.platform, result.ad_id)
                    } else {
                        val error = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                        AdLog.logger.warn("$tag AdPlacement Exception: ${error.code} msg:${error.msg}")
                        listener.onError(error.code, error.msg)
                    }
                }
            })
    }

    /**
     * Each proxy is created on first access, so only platforms the server actually chose are
     * instantiated within a holder.
     */
    class ControllerHolder {
        val mTTBanner: YYBannerProxy by lazy { PangleBannerAd() }  // 穿山甲
        val mTXBanner: YYBannerProxy by lazy { GdtBannerAdapter() }  // 广点通
        val mYYBanner: YYBannerProxy by lazy { YyBannerAd() }
        val mBDBanner: YYBannerProxy by lazy { BaiduBannerAd() } // 百度
        val mYYStore: YYBannerProxy by lazy { StoreBannerAd() }
        val mYYAppStore: YYBannerProxy by lazy { PersonaliseBanner() }   // 应用助手
        val mYYPromotion: YYBannerProxy by lazy { PromotionBannerAd() }

        /**
         * Each proxy is checked with isLazyInitialized before destroy, so proxies that were never
         * used are not created just to be torn down.
         */
        fun destroy() {
            // 销毁控制器
            if (this::mYYAppStore.isLazyInitialized) {
                mYYAppStore.destroy()
                AdLog.logger.info("Module YYAppStore-bannerAd destroyed")
            }
            if (this::mTTBanner.isLazyInitialized) {
                mTTBanner.destroy()
                AdLog.logger.info("Module C-bannerAd destroyed")
            }
            if (this::mTXBanner.isLazyInitialized) {
                mTXBanner.destroy()
                AdLog.logger.info("Module G-bannerAd destroyed")
            }
            if (this::mBDBanner.isLazyInitialized) {
                mBDBanner.destroy()
                AdLog.logger.info("Module B-bannerAd destroyed")
            }
            if (this::mYYBanner.isLazyInitialized) {
                mYYBanner.destroy()
                AdLog.logger.info("Module YY-bannerAd destroyed")
            }
            if (this::mYYStore.isLazyInitialized) {
                mYYStore.destroy()
                AdLog.logger.info("Module YY_Personalise-bannerAd destroyed")
            }
            if (this::mYYPromotion.isLazyInitialized) {
                mYYPromotion.destroy()
                AdLog.logger.info("Module YY_Promotion-bannerAd destroyed")
            }
        }
    }
}
