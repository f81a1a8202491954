/*
 * Loads and shows one interstitial ad for a configured placement, choosing among ad platforms by
 * numeric code (1, 2, 4, 9, 10, 11, 12). Callers configure with setInterstitialAdConfig, call
 * loadInterstitialAd, then show, and call destroy when done. A load first starts the ad cached
 * from the previous run. It then asks AdServices for the placement's current platform and ID and
 * stores that reply for the next run; the reply is loaded at once only when no cached ad was
 * started or a proxy failed. State that lasts across runs lives in AdConfig keys, while each
 * load's proxies live in a fresh ControllerHolder whose error callbacks feed back into
 * refreshAdInfo.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.Preconditions
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.bean.InterstitialAdMode
import com.brabevel.yesdk.comm.event.YYInterstitialProxy
import com.brabevel.yesdk.comm.event.ErrorCallback
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.comm.platform.baidu.BaiduInterstitialAd
import com.brabevel.yesdk.comm.platform.pangle.CsjInterstitialProxy
import com.brabevel.yesdk.comm.platform.gdt.GdtInterstitial
import com.brabevel.yesdk.comm.platform.ks.KsInterstitialProxy
import com.brabevel.yesdk.comm.platform.personalise.PersonaliseInterstitialProxy
import com.brabevel.yesdk.comm.platform.promotion.PromotionInterstitialAd
import com.brabevel.yesdk.comm.platform.store.StoreInterstitialAd
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.listener.InterstitialAdListener
import com.brabevel.yesdk.utils.AdConfig
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.isLazyInitialized

class InterstitialAd {
    /**
     * Set only by setInterstitialAdConfig, together with adPlacement; every load path reads both,
     * so that call must come first.
     */
    private lateinit var activity: Activity
    private lateinit var adPlacement: AdPlacement
    /**
     * Assigned at the start of each loadInterstitialAd and passed to each proxy when that proxy is
     * first configured in the current holder.
     */
    private lateinit var adListener: InterstitialAdListener
    /**
     * Null before the first load and after destroy. In that state, show and every loadX method
     * return without doing anything, so a load step that arrives late starts no proxy.
     */
    private var controllerHolder: ControllerHolder? = null
    private var configured = false
    /**
     * Counts retries within one load and is reset to 0 by loadInterstitialAd. Both the
     * server-error retry and the proxy-error retry check it against maxRetryCount and increment
     * it.
     */
    private var retryCount = 0 //请求失败尝试
    private var maxRetryCount = 2
    private val adTag = "interstitialAds"

    fun destroy() {
        // Destroys only the proxies this holder created and then drops the holder. A later
        // loadInterstitialAd builds a new holder, so the object can be loaded again.
        controllerHolder?.destroy()
        controllerHolder = null
    }

    /**
     * 配置插屏广告
     */
    fun setInterstitialAdConfig(context: Activity, config: AdPlacement): InterstitialAd {
        this.activity = context
        this.adPlacement = config
        configured = true
        // Returns this so configuration can be chained straight into loadInterstitialAd.
        return this
    }

    fun show() {
        // Does nothing before the first load or after destroy; otherwise it forwards to the
        // proxies created by the current load.
        controllerHolder?.show()
    }


    fun loadInterstitialAd(interstitialListener: InterstitialAdListener) {
        // configured becomes true only in setInterstitialAdConfig, which also assigns the lateinit
        // activity and adPlacement read below.
        Preconditions.checkArgument(configured, "UEAds  Please Invoke the Method 'BannerConfig' First!! ")
        this.adListener = interstitialListener//此处应该是先校验参数,再设置保存接口

        //获取上次广告请求的信息,切换横竖屏时的策略
        val vertical: Boolean = adPlacement.vertical
        /**
         * 做过滤屏幕切换的缓存逻辑。用于切屏时，做请求缓存的修改
         */

        /**
         * 比如上次是横屏的广告，这次是竖屏的广告 做清除缓存处理
         */
        val lastOrientation =
            AdConfig.getIntConfig(activity, "interstitial_last_orientation")
        // Orientation is stored as 1 for vertical and 2 for horizontal. When it differs from this
        // request, the cached platform is reset to 0, so no cached ad starts and the fresh reply
        // is loaded instead. Example: stored 1 with vertical false resets the platform to 0, and
        // then 2 is stored below.
        if (lastOrientation == 1 && !vertical) {
            AdConfig.setIntConfig(activity,
                "interstitial_last_platform",
                0)//重置为默认值
        } else if (lastOrientation == 2 && vertical) {
            AdConfig.setIntConfig(activity,
                "interstitial_last_platform",
                0)//重置为默认值
        }

        // Written after the comparison above, so the next load compares against this request's
        // orientation.
        if (vertical) {
            AdConfig.setIntConfig(activity,
                "interstitial_last_orientation",
                1)
        } else {
            AdConfig.setIntConfig(activity,
                "interstitial_last_orientation",
                2)
        }
        // Each load replaces the holder, so proxies are created again, and only for the platforms
        // this request actually uses; the previous holder's proxies are destroyed first.
        controllerHolder?.destroy()
        controllerHolder = ControllerHolder()
        // Gives this load a fresh retry budget; proxies created during it share the budget through
        // their error callbacks.
        retryCount = 0
        loadLastPlatformAd()
    }

    /**
     * 优先使用上次缓存的平台和广告位加载,然后再请求接口
     */
    private fun loadLastPlatformAd() {
        /**
         * 当改参数为0 代表是第一次请求,应该要再请求一次接口 如果为其他值 直接使用即可
         */
        val lastPlatform = AdConfig.getIntConfig(activity, "interstitial_last_platform")
        // Platform codes map to their own cached ID keys. 10, 11 and 12 share
        // "yy_interstitial_id", so whichever of them ran last decides the ID. A platform whose ID
        // is not stored starts nothing (null): it is forgotten, so refreshAdInfo loads the answer.
        when (lastPlatform) {
            1 -> {
                AdConfig.getStringConfig(activity, "csj_interstitial_id")?.let(::loadTT)
            }
            2 -> {
                AdConfig.getStringConfig(activity, "gdt_interstitial_id")?.let(::loadTX)
            }
            4 -> {
                AdConfig.getStringConfig(activity, "baidu_interstitial_id")?.let(::loadBD)
            }
            9 -> {
                AdConfig.getStringConfig(activity, "ks_interstitial_id")?.let(::loadKS)
            }
            10 -> {
                AdConfig.getStringConfig(activity, "yy_interstitial_id")?.let(::loadYYStore)
            }
            11 -> {
                AdConfig.getStringConfig(activity, "yy_interstitial_id")?.let(::loadYYAppStore)
            }
            12 -> {
                AdConfig.getStringConfig(activity, "yy_interstitial_id")?.let(::loadYYPromotion)
            }
            // The stored value is 0 on the first run, after an orientation change, or after a
            // missing cached ID reset it.
            0 -> {
                //首次进来肯定是0
                AdLog.info("$adTag No Caches Start request Ad")
            }
            else -> {
                // An unknown stored code is reported to adListener, yet refreshAdInfo still runs
                // below. Because the stored code is nonzero, the reply is only cached, and it
                // overwrites that code. Example: stored 7 reports the error now; a reply of
                // platform 1 is saved as 1 for the next load.
                adListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.INTS_UNKNOWN_PLATFORM),
                    "未知的广告平台-" + lastPlatform + ",可能是sdk版本过低或者其他情况,如有疑问,请联系星禾相关同学")
                AdLog.error("$adTag Somethings ERROR, Unknown Platform!!")
            }
        } ?: AdConfig.setIntConfig(activity, "interstitial_last_platform", 0)
        // Runs every time, even after a cached ad was started, so the cache stays current.
        // Example: stored 2 with a cached ID starts platform 2 now; the reply then only replaces
        // the stored platform and ID.
        refreshAdInfo()
    }

    /**
     * 请求广告位信息,按需加载广告并缓存平台和广告位ID
     */
    private fun refreshAdInfo(forceRefresh: Int = 0) {

        // The stored platform is read here before this callback overwrites it. A stored 0 means no
        // cached ad was started, so the reply must be loaded now. Otherwise the reply is only
        // cached for the next call, which avoids loading twice.
        requestPlacement(forceRefresh) { platform, adId ->

            //走到这里后,说明修改ID了,修改标志位

            if (AdConfig.getIntConfig(activity,
                    "interstitial_last_platform") == 0 || forceRefresh != 0
            ) {
                loadAdByPlatform(platform, adId)
            }

            // Saved only after the check above, so that check sees the value from before this
            // reply. A reply with an unknown platform is still saved here although its ID is not,
            // and the next load then reports it as unknown.
            AdConfig.setIntConfig(activity, "interstitial_last_platform", platform)
            //再存储当前请求的ID
            when (platform) {
                1 -> {
                    AdConfig.setStringConfig(activity, "csj_interstitial_id", adId)
                }
                2 -> {
                    AdConfig.setStringConfig(activity, "gdt_interstitial_id", adId)
                }
                4 -> {
                    AdConfig.setStringConfig(activity, "baidu_interstitial_id", adId)
                }
                9 -> {
                    AdConfig.setStringConfig(activity, "ks_interstitial_id", adId)
                }
                10 -> {
                    AdConfig.setStringConfig(activity, "yy_interstitial_id", adId)
                }
                11 -> {
                    AdConfig.setStringConfig(activity, "yy_interstitial_id", adId)
                }
                12 -> {
                    AdConfig.setStringConfig(activity, "yy_interstitial_id", adId)
                }
                else -> {
                    AdLog.error("$adTag Somethings ERROR, Unknown Platform!! Do not save")//未知平台不保存
                }
            }
        }
    }


    //加载指定平台广告
    private fun loadAdByPlatform(platform: Int, adId: String) {

        // Uses the same codes as loadLastPlatformAd, but always with a fresh reply. For an unknown
        // code, the error goes to adListener and nothing loads, so no proxy error callback
        // follows.
        when (platform) {
            1 -> {
                loadTT(adId)
            }
            2 -> {
                loadTX(adId)
            }
            4 -> {
                loadBD(adId)
            }
            9 -> {
                loadKS(adId)
            }
            10 -> {
                loadYYStore(adId)
            }
            11 -> {
                loadYYAppStore(adId)
            }
            12 -> {
                loadYYPromotion(adId)
            }
            else -> {
                adListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.INTS_UNKNOWN_PLATFORM),
                    "未知的广告平台-" + platform + ",可能是sdk版本过低或者其他情况,如有疑问,请联系星禾相关同学")
                AdLog.error("$adTag Somethings ERROR, Unknown Platform!!")
            }
        }

    }

    /**
     * Every loadX method follows this pattern. The first access in the current holder creates the
     * proxy lazily and configures it with a new ErrorCallback. Later calls in the same holder,
     * such as retries, skip setConfig and only call loadAd with the new ID.
     */
    private fun loadTT(s: String) {
        val holder = controllerHolder
        if (holder != null) {
            // The check reads the property reference, not the value, because reading the value
            // would create the proxy and the check would then always pass.
            if (!holder::mTTInterstitial.isLazyInitialized) {
                holder.mTTInterstitial.setConfig(activity,
                    adPlacement,
                    adListener,
                    bindEventListener())
            }
            holder.mTTInterstitial.loadAd(s)
        }
    }

    private fun loadTX(s: String) {
        val holder = controllerHolder
        if (holder != null) {
            // Same steps as loadTT, for platform code 2.
            if (!holder::mTXInterstitial.isLazyInitialized) {
                holder.mTXInterstitial.setConfig(activity,
                    adPlacement,
                    adListener,
                    bindEventListener())
            }
            holder.mTXInterstitial.loadAd(s)
        }
    }


    /**
     * 商店插屏
     * @param s
     */
    private fun loadYYStore(s: String) {
        val holder = controllerHolder
        if (holder != null) {
            // Same steps as loadTT, for platform code 10.
            if (!holder::mYYStoreInterstitial.isLazyInitialized) {
                holder.mYYStoreInterstitial.setConfig(activity,
                    adPlacement,
                    adListener,
                    bindEventListener())
            }
            holder.mYYStoreInterstitial.loadAd(s)
        }

    }


    private fun loadYYAppStore(s: String) {
        val holder = controllerHolder
        if (holder != null) {
            // Same steps as loadTT, for platform code 11.
            if (!holder::mYYAppStore.isLazyInitialized) {
                holder.mYYAppStore.setConfig(activity,
                    adPlacement,
                    adListener,
                    bindEventListener())
            }
            holder.mYYAppStore.loadAd(s)
        }

    }

    private fun loadYYPromotion(s: String) {
        val holder = controllerHolder
        if (holder != null) {
            // Same steps as loadTT, for platform code 12.
            if (!holder::mYYPromotion.isLazyInitialized) {
                holder.mYYPromotion.setConfig(activity,
                    adPlacement,
                    adListener,
                    bindEventListener())
            }
            holder.mYYPromotion.loadAd(s)
        }

    }

    private fun loadBD(s: String) {
        val holder = controllerHolder
        if (holder != null) {
            // Same steps as loadTT, for platform code 4.
            if (!holder::mBDInterstitial.isLazyInitialized) {
                holder.mBDInterstitial.setConfig(activity,
                    adPlacement,
                    adListener,
                    bindEventListener())
            }
            holder.mBDInterstitial.loadAd(s)
        }
    }

    private fun loadKS(s: String) {
        val holder = controllerHolder
        if (holder != null) {
            // Same steps as loadTT, for platform code 9.
            if (!holder::mKSInterstitial.isLazyInitialized) {
                holder.mKSInterstitial.setConfig(activity,
                    adPlacement,
                    adListener,
                    bindEventListener())
            }
            holder.mKSInterstitial.loadAd(s)
        }
    }


    /**
     * Each platform proxy reports its failures here. failedPlatform is passed as forceRefresh, so a
     * nonzero value makes refreshAdInfo load the fresh placement at once. Zero only updates the
     * cache. retryCount is shared with the server-error retry in requestPlacement and reset by
     * each loadInterstitialAd. After two retries in one load, every later error goes straight to
     * adListener.
     */
    private fun bindEventListener(): ErrorCallback {
        return object : ErrorCallback {
            override fun onError(failedPlatform: Int, code: Int?, msg: String?) {
                AdLog.logModuleError(adTag, failedPlatform, code, msg)
                // Example: with no server retries, the first two proxy errors in a load retry
                // while retryCount is 0 and then 1. The third error finds 2 and goes to adListener
                // with that proxy's code and message.
                if (retryCount < maxRetryCount) {
                    AdLog.info("$adTag retrying, $retryCount")
                    // The failing platform code becomes forceRefresh, so this retry's reply is
                    // loaded even though the stored platform is nonzero.
                    refreshAdInfo(failedPlatform)
                    retryCount += 1
                } else {
                    adListener.onError(code, msg)
                }
            }
        }
    }


    /**
     * 请求广告位配置,成功后回调平台和广告位ID
     */
    private fun requestPlacement(
        forceRefresh: Int = 0,
        callback: (Int, String) -> Unit,
    ) {
        // Comes from the placement given to setInterstitialAdConfig and is checked before any
        // request is sent.
        val adID = adPlacement.adID
        Preconditions.checkNotNull(adID, "插屏广告位id为空，请先填写广告位ID!!")
        AdServices.getInstance().request(activity,
            forceRefresh,
            adID,
            "2",
            object : ResultCallback<InterstitialAdMode>() {
                override fun success(result: InterstitialAdMode?) {
                    // A null result is treated as no data. It is reported only when no cached ad
                    // was started or the request was forced, so the listener hears nothing while a
                    // cached ad is loading.
                    if (result != null) {
                        AdLog.info("$adTag request succeed,Next ${result.platform}")
                        // Hands the reply to refreshAdInfo's callback, which decides whether to
                        // load it and then stores it.
                        callback(result.platform, result.ad_id)
                    } else {
                        val error = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                        AdLog.warn("$adTag AdPlacement Exception: ${error.code} msg:" + error.msg)
                        if (AdConfig.getIntConfig(activity,
                                "interstitial_last_platform") == 0 || forceRefresh != 0
                        ) {
                            adListener.onError(error.code, error.msg)
                        }
                    }
                }

                override fun error(errType: Int, errCode: Int, errMsg: String?) {
                    // A CODE_FAILED response is not retried. Any other error type is retried with
                    // the same forceRefresh until retryCount reaches maxRetryCount.
                    if (errType == ApiResponse.CODE_FAILED) {
                        // The listener is told only under the same condition used for a null
                        // result: no cached ad was started, or the request was forced.
                        AdLog.warn("$adTag AdPlacement Exception: $errCode msg:$errMsg")
                        if (AdConfig.getIntConfig(activity,
                                "interstitial_last_platform") == 0 || forceRefresh != 0
                        ) {
                            adListener.onError(errCode, errMsg)
                        }
                    } else {
                        //其它错误走到这里来
                        AdLog.error("$adTag request failed!! See code: $errCode msg:" + errMsg)
                        //出现错误再次重新请求下
                        if (retryCount < maxRetryCount) {
                            AdLog.warn("Server Exception: " + errCode + " Start retry Num-" + retryCount)
                            // Retries through refreshAdInfo with the same forceRefresh, so a
                            // forced request stays forced and its reply is still loaded when it
                            // arrives.
                            refreshAdInfo(forceRefresh)
                            retryCount += 1
                        } else {
                            // Once the budget is spent, the error reaches adListener only if no
                            // cached ad was started or the request was forced.
                            if (AdConfig.getIntConfig(activity,
                                    "interstitial_last_platform") == 0 || forceRefresh != 0
                            ) {
                                adListener.onError(errCode, errMsg)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Holds one lazily created proxy per platform code for a single load; a proxy exists only if
     * its loadX method ran against this holder.
     */
    class ControllerHolder {
        val mTTInterstitial: YYInterstitialProxy by lazy {
            CsjInterstitialProxy()
        }
        val mTXInterstitial: YYInterstitialProxy by lazy {
            GdtInterstitial()
        }

        val mBDInterstitial: YYInterstitialProxy by lazy {
            BaiduInterstitialAd()
        }

        val mKSInterstitial: YYInterstitialProxy by lazy {
            KsInterstitialProxy()
        }

        /**
         * 商店插屏
         */
        val mYYStoreInterstitial: YYInterstitialProxy by lazy {
            StoreInterstitialAd()
        }

        val mYYAppStore: YYInterstitialProxy by lazy {
            PersonaliseInterstitialProxy()
        }

        val mYYPromotion: YYInterstitialProxy by lazy {
            PromotionInterstitialAd()
        }

        /**
         * Each proxy is destroyed only if it was created, so platforms this load never touched are
         * not created just to be destroyed.
         */
        fun destroy() {
            ::mYYAppStore.run {
                if (isLazyInitialized) {
                    mYYAppStore.destroy()
                    AdLog.info("Module YYAppStore-interstitialAds destroyed")
                }
            }
            ::mTTInterstitial.run {
                if (isLazyInitialized) {
                    mTTInterstitial.destroy()
                    AdLog.info("Module C-interstitialAds destroyed")
                }
            }
            ::mTXInterstitial.run {
                if (isLazyInitialized) {
                    mTXInterstitial.destroy()
                    AdLog.info("Module G-interstitialAds destroyed")
                }
            }

            ::mBDInterstitial.run {
                if (isLazyInitialized) {
                    mBDInterstitial.destroy()
                    AdLog.info("Module BD-interstitialAds destroyed")
                }
            }

            ::mKSInterstitial.run {
                if (isLazyInitialized) {
                    mKSInterstitial.destroy()
                    AdLog.info("Module KS-interstitialAds destroyed")
                }
            }
            ::mYYStoreInterstitial.run {
                if (isLazyInitialized) {
                    mYYStoreInterstitial.destroy()
                    AdLog.info("Module YYStore-interstitialAds destroyed")
                }
            }
            ::mYYPromotion.run {
                if (isLazyInitialized) {
                    mYYPromotion.destroy()
                    AdLog.info("Module YYPromotion-interstitialAds destroyed")
                }
            }

        }

        /**
         * Calls show on every proxy created in this holder, in a fixed order. There can be more
         * than one such proxy when retries switched platforms within a load.
         */
        fun show() {
            ::mTTInterstitial.run {
                if (isLazyInitialized) {
                    mTTInterstitial.show()
                }
            }

            ::mBDInterstitial.run {
                if (isLazyInitialized) {
                    mBDInterstitial.show()
                }
            }
            ::mTXInterstitial.run {
                if (isLazyInitialized) {
                    mTXInterstitial.show()
                }
            }
            ::mKSInterstitial.run {
                if (isLazyInitialized) {
                    mKSInterstitial.show()
                }
            }
            ::mYYStoreInterstitial.run {
                if (isLazyInitialized) {
                    mYYStoreInterstitial.show()
                }
            }
            ::mYYAppStore.run {
                if (isLazyInitialized) {
                    mYYAppStore.show()
                }
            }

            ::mYYPromotion.run {
                if (isLazyInitialized) {
                    mYYPromotion.show()
                }
            }
        }
    }
}
