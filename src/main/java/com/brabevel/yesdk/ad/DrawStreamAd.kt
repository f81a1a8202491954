/*
 * Loads draw-style stream ads through one of two platform proxies chosen by the server.
 * setDrawStreamConfig must be called before loadDrawStreamAd. A load first uses the platform and
 * id cached in AdConfig under "draw_stream_last_platform", then requests the current placement
 * through AdServices and stores the answer for the next load. Proxy failures and server errors
 * share retryCount, which triggers re-requests until maxRetryCount is reached; after that the
 * caller's listener gets onError. The fields are shared by all these callbacks.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.Preconditions
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.DrawStreamMode
import com.brabevel.yesdk.comm.event.YYDrawStreamProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.comm.platform.ks.KsDrawStreamProxy
import com.brabevel.yesdk.comm.platform.pangle.CsjDrawStreamProxy
import com.brabevel.yesdk.listener.StreamAdListener
import com.brabevel.yesdk.utils.AdConfig
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.isLazyInitialized

class DrawStreamAd {

    private lateinit var activity: Activity
    private lateinit var adPlacement: AdPlacement
    private lateinit var listener: StreamAdListener
    /**
     * Replaced on every loadDrawStreamAd, so proxies are created and configured afresh per load
     * call.
     */
    private var controllerHolder: ControllerHolder? = null
    /**
     * Guards loadDrawStreamAd, which would otherwise read the lateinit fields before they are set.
     */
    private var configured = false
    /**
     * Counts retries within one load call. With maxRetryCount 2, failures at counts 0 and 1 retry,
     * and the third failure reaches the listener.
     */
    private var retryCount = 0
    private val tag = "draw native streamAds"
    private val maxRetryCount = 2

    fun loadDrawStreamAd(listener: StreamAdListener) {
        Preconditions.checkArgument(configured, "UEAds " + " Please invoke the Method 'setDrawStreamConfig' First!! ")
        this.listener = listener
        controllerHolder = ControllerHolder()
        retryCount = 0
        loadFromCacheOrRequest()
    }

    /**
     * Returns this so the configuration can be chained into loadDrawStreamAd.
     */
    fun setDrawStreamConfig(context: Activity, config: AdPlacement): DrawStreamAd {
        this.activity = context
        this.adPlacement = config
        configured = true
        return this
    }

    /**
     * A cached platform is loaded at once. refreshAd still runs afterwards to update the cache,
     * but with failedPlatform 0 and a nonzero cached platform it does not dispatch. So one call starts at
     * most one load. A cached platform without a stored id is forgotten, so refreshAd loads.
     */
    private fun loadFromCacheOrRequest() {
        val lastPlatform = AdConfig.getIntConfig(activity, "draw_stream_last_platform")
        // cached platform: 0 = none, 1 = CSJ, 9 = KS
        when (lastPlatform) {
            0 -> {
                AdLog.info("$tag No Caches, Start request Ad")
            }
            1 -> {
                val adId = AdConfig.getStringConfig(activity, "csj_draw_stream_id")
                // Resetting to 0 makes refreshAd see no cache and dispatch the server's answer
                // itself.
                if (adId != null && !adId.isBlank()) loadTT(adId) else AdConfig.setIntConfig(activity, "draw_stream_last_platform", 0)
            }
            9 -> {
                val adId = AdConfig.getStringConfig(activity,"ks_draw_stream_id")
                if (!adId.isNullOrBlank()) loadKS(adId) else AdConfig.setIntConfig(activity, "draw_stream_last_platform", 0)
            }
            else -> {
                // The error is reported, yet refreshAd below still runs. Because the stored value
                // is nonzero, refreshAd only overwrites the cache.
                listener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.D_STM_UNKNOWN_PLATFORM),
                        "未知的广告平台-$lastPlatform,可能是sdk版本过低或者其他情况,如有疑问,请联系星海相关同学")
                AdLog.error("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
        refreshAd()
    }

    /**
     * failedPlatform is 0 for the first request and the platform that failed on a retry.
     */
    private fun refreshAd(failedPlatform: Int = 0) {
        requestPlacement(failedPlatform) { platform, id ->
            if (AdConfig.getIntConfig(activity, "draw_stream_last_platform") == 0 || failedPlatform != 0) {
                dispatchToPlatform(platform, id)
            }
            // Stored even for an unknown platform whose id is not saved. The next load then takes
            // the else branch in loadFromCacheOrRequest.
            AdConfig.setIntConfig(activity, "draw_stream_last_platform", platform)
            when(platform) {
                1 -> AdConfig.setStringConfig(activity, "csj_draw_stream_id", id)
                9 -> AdConfig.setStringConfig(activity,"ks_draw_stream_id",id)
                else -> AdLog.error("$tag Somethings ERROR,Unknown Platform!! Cannot save")
            }
        }
    }

    /**
     * Each proxy receives this callback once, on first configuration. Its onError carries the
     * platform that failed.
     */
    private fun createProxyCallback(): YYDrawStreamProxy.StreamEventListener{
        return object : YYDrawStreamProxy.StreamEventListener {
            override fun onError(failedPlatform: Int, code: Int?, msg: String?) {
                AdLog.logModuleError(tag,failedPlatform,code,msg)
                if (retryCount < maxRetryCount) {
                    AdLog.info("$tag retrying, $retryCount")
                    // failedPlatform is passed on. When nonzero, refreshAd dispatches whatever
                    // platform the server returns next.
                    refreshAd(failedPlatform)
                    retryCount++
                } else {
                    // Once retries are used up, the proxy's own code and message go to the caller.
                    listener.onError(code,msg)
                }
            }
        }
    }

    private fun dispatchToPlatform(platform: Int, id: String) {
        when (platform) {
            1 -> loadTT(id)
            9 -> loadKS(id)
            else -> {
                listener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.D_STM_UNKNOWN_PLATFORM),
                        "未知的广告平台-$platform,可能是sdk版本过低或者其他情况,如有疑问,请联系星海相关同学")
                AdLog.error("$tag Somethings ERROR, Unknown Platform!!")
            }
        }
    }

    /**
     * 用于请求ad_id与adn，判断是否第一次请求
     */
    private fun requestPlacement(failedPlatform: Int = 0, onResult: (Int, String) -> Unit) {
        Preconditions.checkNotBlank(adPlacement.adID, "广告位id不能为空")
        // failedPlatform is forwarded so the request can reflect which platform just failed.
        AdServices.getInstance().request(activity, failedPlatform, adPlacement.adID, "6",
                object : ResultCallback<DrawStreamMode>() {
                    override fun success(result: DrawStreamMode?) {
                        if (result != null) {
                            AdLog.info("$tag request succeed,Next ${result.platform}")
                            // onResult is refreshAd's lambda, which decides whether to dispatch
                            // and what to cache.
                            onResult(result.platform,result.ad_id)
                        } else {
                            val noDataError = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                            AdLog.warn("$tag AdPlacement Exception: ${noDataError.code} msg:${noDataError.msg}")
                            // Reported only when nothing was loaded from cache or during a retry.
                            // A failed background refresh stays silent while a cached ad loads.
                            if (AdConfig.getIntConfig(activity, "draw_stream_last_platform") == 0 || failedPlatform != 0) {
                                listener.onError(noDataError.code, noDataError.msg)
                            }
                        }
                    }

                    override fun error(errType: Int, errCode: Int, errMsg: String?) {
                        // CODE_FAILED is reported without retrying. Every other error type is
                        // retried until maxRetryCount is reached.
                        if (errType == ApiResponse.CODE_FAILED) {
                            AdLog.warn("$tag AdPlacement Exception: $errCode msg:$errMsg")
                            if (AdConfig.getIntConfig(activity, "draw_stream_last_platform") == 0 || failedPlatform != 0) {
                                listener.onError(errCode, errMsg)
                            }
                        } else {
                            AdLog.error("$tag request failed!! See code: $errCode msg:$errMsg")
                            if (retryCount < maxRetryCount) {
                                AdLog.warn("Server Exception: $errCode, retrying Count-$retryCount")
                                refreshAd(failedPlatform)
                                ++retryCount
                            } else {
                                // Retries exhausted: the same silent-refresh rule applies as
                                // above.
                                if (AdConfig.getIntConfig(activity, "draw_stream_last_platform") == 0 || failedPlatform != 0) listener.onError(errCode, errMsg)
                            }
                        }
                    }

                })
    }

    /**
     * Does nothing while controllerHolder is null. The lazy proxy is configured only on first
     * access, and later loads reuse that configuration.
     */
    private fun loadKS(id:String) {
        controllerHolder?.run {
            if (!this::mKSDrawStream.isLazyInitialized) {
                mKSDrawStream.setConfig(activity, adPlacement, listener, createProxyCallback())
            }
            mKSDrawStream.load(id)
        }
    }

    /**
     * Same flow as loadKS, using the CSJ proxy.
     */
    private fun loadTT(id: String) {
        controllerHolder?.run {
            if (!this::mTTDrawStream.isLazyInitialized) {
                mTTDrawStream.setConfig(activity, adPlacement, listener, createProxyCallback())
            }
            mTTDrawStream.load(id)
        }
    }

    /**
     * Lazy properties mean only the proxy of a platform actually dispatched gets constructed.
     */
    class ControllerHolder {
        val mTTDrawStream: YYDrawStreamProxy by lazy { CsjDrawStreamProxy() }
        val mKSDrawStream: YYDrawStreamProxy by lazy { KsDrawStreamProxy() }
    }
}
