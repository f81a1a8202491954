/*
 * Loads and shows a full-screen video ad through one of four platform proxies, choosing the
 * platform from a server answer that is cached in AdConfig. Callers call setVideoConfig, then
 * loadFullVideo, then show; destroy releases the proxies. loadFullVideo drops the cached platform
 * on an orientation change, builds a fresh ControllerHolder and calls loadCachedAd, which starts
 * the cached platform at once and then asks the server again through refreshAdInfo. Proxy failures
 * and server errors share one retry counter before the listener hears of them.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.Preconditions
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.FullScreenMode
import com.brabevel.yesdk.comm.event.YYFullScreenVideoProxy
import com.brabevel.yesdk.comm.event.ErrorCallback
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.comm.platform.pangle.CsjFullScreenVideoProxy
import com.brabevel.yesdk.comm.platform.gdt.GdtFullScreenVideoAdapter
import com.brabevel.yesdk.comm.platform.ks.KsFullScreenVideoProxy
import com.brabevel.yesdk.comm.platform.personalise.PersonaliseFullVideoProxy
import com.brabevel.yesdk.listener.FullVideoListener
import com.brabevel.yesdk.utils.AdConfig
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.isLazyInitialized

/**
 * 全屏视频类
 * @desc 全屏视频业务逻辑处理层
 */
class FullVideoAd {
    /**
     * Set only by setVideoConfig; used for every AdConfig read and write and passed to each
     * proxy's setConfig.
     */
    private lateinit var context: Activity
    /**
     * Becomes true in setVideoConfig; loadFullVideo checks it before touching context or
     * placement, which are lateinit and would throw on first access if never set.
     */
    private var configured = false

    private lateinit var placement: AdPlacement
    private lateinit var listener: FullVideoListener
    /**
     * Null until loadFullVideo and again after destroy; while null, show and the load helpers do
     * nothing.
     */
    private var controllerHolder: ControllerHolder? = null
    /**
     * Budget shared by proxy-load retries and server-error retries; loadFullVideo sets it back to
     * zero.
     */
    private var retryCount = 0
    private val maxRetries = 2
    private val tag = "fullscreenVideoAds"

    /**
     * Stores the activity and placement and returns this so the call can be chained into
     * loadFullVideo; calling it again replaces both for later loads.
     */
    fun setVideoConfig(context: Activity, config: AdPlacement): FullVideoAd {
        this.context = context
        this.placement = config
        configured = true
        return this
    }

    fun loadFullVideo(listener: FullVideoListener) {
        // Stops the load through Preconditions when setVideoConfig has not been called.
        Preconditions.checkArgument(
            configured,
            "UEAds  Please Invoke the Method 'setVideoConfig' First!! "
        )
        this.listener = listener
        // Orientation used by the previous load. Example: stored 1 and placement 2 resets the
        // platform key to 0, so loadCachedAd finds no cache and the server answer is loaded
        // instead.
        val lastOrientation =
            AdConfig.getIntConfig(context, "fullScreen_video_last_orientation")
        // 横竖屏切换时清除缓存的平台
        if (lastOrientation == 1 && placement.orientation == 2) {
            AdConfig.setIntConfig(
                context,
                "fullScreen_video_last_platform",
                0
            )
        } else if (lastOrientation == 2 && placement.orientation == 1) {
            AdConfig.setIntConfig(
                context,
                "fullScreen_video_last_platform",
                0
            )
        }
        // Records the orientation for the next load; values other than 1 or 2 leave the stored
        // value unchanged.
        when (placement.orientation) {
            1 -> {
                AdConfig.setIntConfig(
                    context,
                    "fullScreen_video_last_orientation",
                    1
                )
            }
            2 -> {
                AdConfig.setIntConfig(
                    context,
                    "fullScreen_video_last_orientation",
                    2
                )
            }
        }

        // A fresh holder means each proxy is created and configured again with the current
        // listener on first use; the previous holder's proxies are destroyed first.
        controllerHolder?.destroy()
        controllerHolder = ControllerHolder()
        retryCount = 0
        loadCachedAd()

    }

    fun show() {
        // Does nothing before loadFullVideo or after destroy; otherwise passes show to the holder.
        controllerHolder?.show()
    }

    fun destroy() {
        // Cleared so show does nothing until the next loadFullVideo.
        controllerHolder?.destroy()
        controllerHolder = null
    }

    /**
     * 使用上次缓存的平台和广告位开始获取广告信息
     */
    private fun loadCachedAd() {
        // Zero means no cached platform: never stored, or cleared by an orientation change or by
        // the elvis branch below.
        val platform = AdConfig.getIntConfig(context, "fullScreen_video_last_platform")
        // A platform whose id is not stored starts nothing (null): it is forgotten, so
        // refreshAdInfo loads the answer as with nothing cached.
        when (platform) {
            1 -> {
                AdConfig.getStringConfig(context, "csj_fullScreen_video_id")?.let(::loadCFullVideo)
            }
            2 -> {
                AdConfig.getStringConfig(context, "gdt_fullScreen_video_id")?.let(::loadGFullVideo)
            }

            9 -> {
                AdConfig.getStringConfig(context, "ks_fullscreen_video_id")?.let(::loadKsFullVideo)
            }
            11 -> {
                AdConfig.getStringConfig(context, "yy_full_video_id")?.let(::loadYYFullVideo)
            }
            // Nothing cached: refreshAdInfo below reads 0 and loads the server answer.
            0 -> {
                AdLog.logger.info("$tag No Caches Start request Ad")
            }
            else -> {
                // An unknown cached id is reported to the listener, yet refreshAdInfo still runs
                // after the when.
                listener.onError(
                    ErrorCodeMapper.toErrorCode(PlatformErrorCode.FCV_UNKNOWN_PLATFORM),
                    "未知的广告平台-$platform,可能是sdk版本过低或者其他情况,如有疑问,请联系星河相关同学"
                )
                AdLog.logger.error("$tag Somethings ERROR, Unknown Platform!!")

            }
        } ?: AdConfig.setIntConfig(context, "fullScreen_video_last_platform", 0)
        //优先加载缓存广告、再刷新广告信息
        refreshAdInfo()
    }

    /**
     * 请求广告位信息获取平台和广告位
     * @param forceRefresh 为0时仅在没有缓存平台时加载新获取的广告,非0时总是加载
     */
    private fun refreshAdInfo(forceRefresh: Int = 0) {
        // The callback runs only when requestAd receives a non-null FullScreenMode.
        requestAd(forceRefresh) { platform, id ->
            when {
                // The stored platform is read before it is overwritten below; reading it after the
                // write would see the new nonzero id and skip the load when nothing was cached.
                // With a cached platform and forceRefresh 0, the ad started in loadCachedAd is
                // kept and this answer is only stored.
                AdConfig.getIntConfig(
                    context,
                    "fullScreen_video_last_platform"
                ) == 0
                        || forceRefresh != 0 -> {
                    loadByPlatform(platform, id)
                }
            }
            //请求到广告信息入库,无论是否与缓存一致,保证每次对平台ID的跟踪
            AdConfig.setIntConfig(context, "fullScreen_video_last_platform", platform)
            // Stores the id under the platform's key for the next loadCachedAd. An unknown
            // platform is still saved as last platform above, so the next loadCachedAd reports it
            // as unknown.
            when (platform) {
                1 -> {
                    AdConfig.setStringConfig(context, "csj_fullScreen_video_id", id)
                }
                2 -> {
                    AdConfig.setStringConfig(context, "gdt_fullScreen_video_id", id)
                }
                9 -> {
                    AdConfig.setStringConfig(context, "ks_fullscreen_video_id", id)
                }
                11 -> {
                    AdConfig.setStringConfig(context, "yy_full_video_id", id)
                }
                else -> {
                    AdLog.logger.error("$tag Somethings ERROR, Unknown Platform!! Do not save")
                }
            }
        }
    }


    /**
     * 根据来源平台加载广告
     */
    private fun loadByPlatform(platform: Int, id: String) {
        // Same platform numbers as loadCachedAd, but the id comes from the server answer rather
        // than from AdConfig.
        when (platform) {
            1 -> {
                loadCFullVideo(id)
            }
            2 -> {
                loadGFullVideo(id)

            }
            9 -> {
                loadKsFullVideo(id)
            }
            11 -> {
                loadYYFullVideo(id)
            }
            else -> {
                listener.onError(
                    ErrorCodeMapper.toErrorCode(PlatformErrorCode.FCV_UNKNOWN_PLATFORM),
                    "未知的广告平台-$platform,可能是sdk版本过低或者其他情况,如有疑问,请联系星河相关同学"
                )
                AdLog.logger.error("$tag Somethings ERROR, Unknown Platform!!")
            }

        }
    }

    /**
     * Reading mTTFullVideo creates the proxy, so setConfig runs only on its first use within a
     * holder and later loads reuse that listener and error callback. Nothing loads while
     * controllerHolder is null.
     */
    private fun loadCFullVideo(id: String) {
        controllerHolder?.apply {
            if (!this::mTTFullVideo.isLazyInitialized) {
                mTTFullVideo.setConfig(context, placement, listener, createErrorListener())
            }
            mTTFullVideo.load(id)
        }
    }

    /**
     * Same create-once-then-load steps as loadCFullVideo, for the mTXFullVideo proxy.
     */
    private fun loadGFullVideo(id: String) {
        controllerHolder?.apply {
            if (!this::mTXFullVideo.isLazyInitialized) {
                mTXFullVideo.setConfig(context, placement, listener, createErrorListener())
            }
            mTXFullVideo.load(id)
        }
    }

    /**
     * Same create-once-then-load steps as loadCFullVideo, for the mKSFullVideo proxy.
     */
    private fun loadKsFullVideo(id: String) {
        controllerHolder?.apply {
            if (!this::mKSFullVideo.isLazyInitialized) {
                mKSFullVideo.setConfig(context, placement, listener, createErrorListener())
            }
            mKSFullVideo.load(id)
        }
    }

    /**
     * Same create-once-then-load steps as loadCFullVideo, for the mYYFullVideo proxy.
     */
    private fun loadYYFullVideo(id: String) {
        controllerHolder?.apply {
            if (!this::mYYFullVideo.isLazyInitialized) {
                mYYFullVideo.setConfig(context, placement, listener, createErrorListener())
            }
            mYYFullVideo.load(id)
        }
    }

    /**
     * Each proxy gets its own callback object, but all of them share retryCount and the listener.
     */
    private fun createErrorListener(): ErrorCallback {
        return object : ErrorCallback {
            override fun onError(platform: Int, code: Int?, msg: String?) {
                AdLog.logger.logModuleError(tag, platform, code, msg)
                when {
                    // With maxRetries = 2, failures 1 and 2 trigger a refresh and the third
                    // reaches the listener. This counter is shared with server-error retries and
                    // is reset by loadFullVideo, so each load gets the two retries.
                    retryCount < maxRetries -> {
                        AdLog.logger.info("$tag retrying, $retryCount")
                        // The failing platform id is passed as forceRefresh, so a nonzero id makes
                        // refreshAdInfo load the server answer even though a platform is cached.
                        refreshAdInfo(platform)
                        retryCount++
                    }
                    else -> listener.onError(code, msg)
                }

            }

        }
    }


    /**
     * 访问广告位
     * @param forceRefresh 为0时仅在没有缓存平台时向监听回调错误,非0时总是回调
     */

    private fun requestAd(
        forceRefresh: Int = 0,
        onResult: (Int, String) -> Unit
    ) {
        // A blank adID fails here, before any request is sent.
        Preconditions.checkNotBlank(placement.adID, "全屏视频广告位ID为空，请先填写广告位id！")
        AdServices.getInstance()
            .request(
                context,
                forceRefresh,
                placement.adID,
                "5",
                object : ResultCallback<FullScreenMode>() {
                    override fun success(result: FullScreenMode?) {
                        if (null != result) {
                            AdLog.logger.info("$tag request succeed,Next ${result.platform}")
                            onResult.invoke(result.platform, result.ad_id)
                        } else {
                            //请求的广告位信息服务器还未返回,或者后台接口没有返回值,SDK处理此情况.
                            val error = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                            AdLog.logger.warn("$tag AdPlacement Exception: ${error.code} msg:${error.msg}")
                            // With nothing cached or a forced refresh the listener gets NO_DATA;
                            // otherwise it stays silent, since the cached ad started in
                            // loadCachedAd may still succeed.
                            when {
                                AdConfig.getIntConfig(
                                    context,
                                    "fullScreen_video_last_platform"
                                ) == 0
                                        || forceRefresh != 0 -> listener.onError(
                                    error.code,
                                    error.msg
                                )
                                else -> return
                            }
                        }
                    }

                    override fun error(errType: Int, errCode: Int, errMsg: String?) {
                        when (errType) {
                            // A CODE_FAILED response is final and never retried. Every other error
                            // type below consumes the shared retry budget.
                            ApiResponse.CODE_FAILED -> {
                                AdLog.logger.warn("$tag AdPlacement Exception: $errCode msg:$errMsg")
                                // Same reporting rule as the null-result case: the error reaches
                                // the listener only when no platform is cached or the refresh was
                                // forced.
                                when {
                                    AdConfig.getIntConfig(
                                        context,
                                        "fullScreen_video_last_platform"
                                    ) == 0
                                            || forceRefresh != 0
                                    -> listener.onError(errCode, errMsg)
                                    else -> return
                                }
                            }
                            else -> {
                                AdLog.logger.error(
                                    "$tag  request failed!! See code: $errCode msg:$errMsg"
                                )
                                when {
                                    // Retries keep the same forceRefresh. Example: at counts 0 and
                                    // 1 the request is repeated; at 2 the error falls through to
                                    // the reporting rule below.
                                    retryCount < maxRetries -> {
                                        AdLog.logger.warn("Server Exception: $errCode Start retrying, Count-$retryCount")
                                        refreshAdInfo(forceRefresh)
                                        retryCount++
                                    }
                                    else -> {
                                        when {
                                            AdConfig.getIntConfig(
                                                context,
                                                "fullScreen_video_last_platform"
                                            ) == 0
                                                    || forceRefresh != 0
                                            -> listener.onError(
                                                errCode, errMsg
                                            )
                                            else -> return

                                        }
                                    }
                                }
                            }
                        }

                    }
                })
    }

    /**
     * Holds one lazily created proxy per platform for a single loadFullVideo call; only proxies
     * that were read are destroyed or shown.
     */
    class ControllerHolder {
        val mTTFullVideo: YYFullScreenVideoProxy by lazy {
            CsjFullScreenVideoProxy()
        }
        val mTXFullVideo: YYFullScreenVideoProxy by lazy {
            GdtFullScreenVideoAdapter()
        }
        val mKSFullVideo: YYFullScreenVideoProxy by lazy {
            KsFullScreenVideoProxy()
        }
        val mYYFullVideo: YYFullScreenVideoProxy by lazy {
            PersonaliseFullVideoProxy()
        }

        /**
         * Each proxy is checked before access, so destroy never creates a proxy just to release
         * it.
         */
        fun destroy() {
            if (this::mTTFullVideo.isLazyInitialized) {
                mTTFullVideo.destroy()
                AdLog.logger.info("Module C-fullscreenVideoAds destroyed")
            }
            if (this::mTXFullVideo.isLazyInitialized) {
                mTXFullVideo.destroy()
                AdLog.logger.info("Module G-fullscreenVideoAds destroyed")
            }
            if (this::mKSFullVideo.isLazyInitialized) {
                mKSFullVideo.destroy()
                AdLog.logger.info("Module KS-fullscreenVideoAds destroyed")
            }
            if (this::mYYFullVideo.isLazyInitialized) {
                mYYFullVideo.destroy()
                AdLog.logger.info("Module YY_fullscreenVideoAds destroyed")
            }
        }

        /**
         * Every created proxy is asked to show, so after a retry has switched platforms more than
         * one proxy may receive show.
         */
        fun show() {
            if (this::mTTFullVideo.isLazyInitialized) {
                mTTFullVideo.show()
            }
            if (this::mTXFullVideo.isLazyInitialized) {
                mTXFullVideo.show()
            }
            if (this::mKSFullVideo.isLazyInitialized) {
                mKSFullVideo.show()
            }
            if (this::mYYFullVideo.isLazyInitialized) {
                mYYFullVideo.show()
            }
        }
    }
}
