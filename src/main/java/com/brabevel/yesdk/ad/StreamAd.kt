/*
 * Loads a feed ad for one placement, choosing the ad platform at runtime. setStreamConfig stores
 * the activity and placement; loadStreamAd then takes the listener, builds a fresh
 * ControllerHolder and calls loadCachedAd. That method starts the platform and id remembered in
 * AdConfig from the previous call, if any, and always follows with refreshAd. The server's answer
 * from refreshAd either loads now (no cache, or a retry) or is only stored for next time. Adapter
 * failures and server failures share one retry counter that re-requests with the failed platform,
 * and only exhausted or unrecoverable errors reach the listener.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.Preconditions
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.StreamMode
import com.brabevel.yesdk.comm.event.YYStreamProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.comm.platform.pangle.CsjStreamAdapter
import com.brabevel.yesdk.comm.platform.gdt.GdtStreamAd
import com.brabevel.yesdk.comm.platform.ks.KsStreamAd
import com.brabevel.yesdk.listener.StreamAdListener
import com.brabevel.yesdk.utils.AdConfig
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.isLazyInitialized

/**
 * 信息流广告兼容器
 * */
class StreamAd {

    private val logTag: String = "native streamAds"

    // 当前重试次数与最大重试次数
    private var retryCount = 0
    /**
     * Retries happen while retryCount is below this, so counts 0, 1 and 2 each retry and the
     * fourth failure in one loadStreamAd call goes to the listener.
     */
    private var maxRetryCount = 3

    // 相关配置
    private lateinit var activity: Activity
    private lateinit var adPlacement: AdPlacement
    private lateinit var listener: StreamAdListener
    /**
     * Set only by setStreamConfig; loadStreamAd checks it because activity and adPlacement are
     * lateinit and would throw if read before being set.
     */
    private var configured = false

    /**
     * Null until the first loadStreamAd; the load*Stream methods do nothing while it is null.
     */
    private var controllerHolder: ControllerHolder? = null

    /**
     * Holds one lazily created adapter per platform; an adapter is built on first access, which
     * the load*Stream methods detect so they call setConfig once per holder.
     */
    class ControllerHolder {
        // 加载对应的广告平台
        val mTTStream: YYStreamProxy by lazy { CsjStreamAdapter() }

        val mTXStream: YYStreamProxy by lazy { GdtStreamAd() }

        val mKSStream: YYStreamProxy by lazy { KsStreamAd() }
    }

    /**
     * 根据实际情况加载缓存或者直接请求广告
     * */
    private fun loadCachedAd() {
        // Platform code written by the previous refreshAd answer; it decides whether an ad starts
        // before the server replies.
        val oldPlatform = AdConfig.getIntConfig(activity, "stream_last_platform")
        // 平台: 1 穿山甲, 2 广点通, 9 快手, 0 无缓存
        when (oldPlatform) {
            1 -> {
                val csjPlacementID = AdConfig.getStringConfig(activity, "csj_stream_id")
                // A blank cached id skips the cached load and forgets the platform, so refreshAd
                // loads the answer as with nothing cached.
                if (!csjPlacementID.isNullOrBlank()) {
                    // 使用缓存的库id请求广告
                    loadTTStream(csjPlacementID)
                } else AdConfig.setIntConfig(activity, "stream_last_platform", 0)
            }
            2 -> {
                val gdtPlacementID = AdConfig.getStringConfig(activity, "gdt_stream_id")
                if (!gdtPlacementID.isNullOrBlank()) {
                    // 使用缓存的库id请求广告
                    loadTXStream(gdtPlacementID)
                } else AdConfig.setIntConfig(activity, "stream_last_platform", 0)
            }
            9 -> {
                val ksPlacementID = AdConfig.getStringConfig(activity, "ks_stream_id")
                if (!ksPlacementID.isNullOrBlank()) {
                    // 使用缓存的库id请求广告
                    loadKSStream(ksPlacementID)
                } else AdConfig.setIntConfig(activity, "stream_last_platform", 0)
            }
            // Code 0 means nothing was cached, so refreshAd below loads the server answer
            // directly.
            0 -> AdLog.logger.info("$logTag No Caches Start request Ad")
            else -> {
                // An unrecognised cached code is reported, yet refreshAd still runs; because the
                // stored code is still non-zero when the answer arrives, that answer is only
                // saved, not loaded.
                listener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.STM_UNKNOWN_PLATFORM), "未知的广告平台-${oldPlatform}," +
                        "可能是当前版本不是最新或者其它原因,如有疑问,请联系星桥相关同学")
                AdLog.logger.error("$logTag Somethings ERROR, Unknown Platform!!")
            }
        }
        // Runs in every case, so with a valid cache the cached ad loads while the server answer
        // refreshes the stored platform and id.
        refreshAd()
    }

    /**
     * 加载联盟广告
     * */
    private fun loadTXStream(streamID: String) {

        /* 仅在实例首次创建时设置配置,避免重复设置 */
        controllerHolder?.apply {
            // Checked before touching mTXStream, because reading it creates the adapter; setConfig
            // therefore runs only on its first use within this holder, and later loads reuse the
            // listener and callback captured then.
            if (!this::mTXStream.isLazyInitialized) {
                mTXStream.apply {
                    setConfig(activity, adPlacement, listener, newProxyCallback())
                }
            }
            mTXStream.load(streamID)
        }
    }

    /**
     * 加载信息流广告
     *
     * 需先调用 setStreamConfig 设置相关配置
     */
    fun loadStreamAd(listener: StreamAdListener) {
        // Throws when setStreamConfig has not run, before any state changes.
        Preconditions.checkArgument(configured, "Please Invoke the Method 'setConfig()' before loadAd()")
        this.listener = listener
        // A new holder per call means fresh adapters that capture the current listener; each call
        // gets the whole retry budget.
        this.controllerHolder = ControllerHolder()
        retryCount = 0
        loadCachedAd()
    }

    /**
     * 开始存储相关配置
     */
    fun setStreamConfig(context: Activity, config: AdPlacement): StreamAd {
        activity = context
        adPlacement = config
        // Marks both lateinit fields as set; returning this lets loadStreamAd be chained onto the
        // call.
        configured = true
        return this
    }

    /**
     * 直接请求广告
     * 获取到响应并加载广告
     * */
    private fun refreshAd(failedPlatform: Int = 0) {
        // A failedPlatform of 0 means a first request; a non-zero value is the platform that just
        // failed, sent to the server and also forcing the answer to load.
        requestAd(failedPlatform) { platform: Int, pid: String ->
            val oldPlatform = AdConfig.getIntConfig(activity, "stream_last_platform")
            // When a cached platform was already loaded by loadCachedAd, this response only
            // refreshes the cache for the next call. It loads now only if there was no cache (0)
            // or this is a retry (non-zero failedPlatform).
            if (oldPlatform == 0 || failedPlatform != 0) {
                loadByPlatform(platform, pid)
            }
            // The platform code is stored even when it is unknown; in that case no id is saved,
            // and the next loadStreamAd reports it from loadCachedAd's else branch.
            AdConfig.setIntConfig(activity, "stream_last_platform", platform)
            when(platform){
                1 -> AdConfig.setStringConfig(activity, "csj_stream_id", pid)
                2 -> AdConfig.setStringConfig(activity, "gdt_stream_id", pid)
                9 -> AdConfig.setStringConfig(activity, "ks_stream_id", pid)
                else -> {
                    AdLog.logger.error("$logTag Somethings ERROR,Unknown Platform!! Cannot save")
                }
            }
        }
    }

    /**
     * 根据请求结果加载对应广告
     * */
    private fun loadByPlatform(platform: Int, pid: String) {
        // Codes match those stored in stream_last_platform: 1, 2 and 9 each start their own
        // adapter, and anything else goes straight to the listener with no retry.
        when (platform) {
            1 -> loadTTStream(pid)
            2 -> loadTXStream(pid)
            9 -> loadKSStream(pid)
            else -> {
                listener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.STM_UNKNOWN_PLATFORM), "未知的广告平台-${platform}," +
                        "可能是当前版本不是最新或者其它原因,如有疑问,请联系星桥相关同学")
                AdLog.logger.error("$logTag Somethings ERROR, Unknown Platform!!")
            }
        }
    }


    /**
     * 创建加载回调
     * 负责重试机制
     * */
    private fun newProxyCallback(): YYStreamProxy.ErrorCallback {
        // Each adapter gets its own callback object at setConfig, but all of them share this
        // StreamAd's retryCount and maxRetryCount.
        return object : YYStreamProxy.ErrorCallback {
            override fun onError(failedPlatform: Int, code: Int?, msg: String?) {
                AdLog.logger.apply {
                    logModuleError(logTag, failedPlatform, code, msg)
                    if (retryCount < maxRetryCount) {
                        info("$logTag retrying, $retryCount")
                        // failedPlatform is passed on, so the retried request loads its result even
                        // when a cache exists. This counter is shared with server-error retries,
                        // so together they allow at most maxRetryCount (3) refreshes.
                        refreshAd(failedPlatform)
                        retryCount++
                    } else {
                        // Once retries are spent, the adapter's own code and message reach the
                        // listener unchanged.
                        listener.onError(code, msg)
                    }
                }
            }
        }
    }

    /**
     * 请求广告
     * 会根据结果执行回调函数
     * 这里只回调API有关服务错误
     * */
    private fun requestAd(failedPlatform: Int = 0,
                          callback: (Int, String) -> Unit) {
        // Throws on a blank placement id, including during a retry, before any request is sent.
        Preconditions.checkNotBlank(adPlacement.adID, "广告位id不能为空")
        AdServices.getInstance()
                .request(activity, failedPlatform, adPlacement.adID, "4",
                        object : ResultCallback<StreamMode>() {
                            override fun success(result: StreamMode?) {
                                // A non-null result hands platform and id to refreshAd's callback;
                                // a null one becomes a NO_DATA error.
                                if (result != null) {
                                    AdLog.logger.info("$logTag request succeed,Next ${result.platform}")
                                    callback.invoke(result.platform, result.ad_id)
                                } else {
                                    // 处理无数据的情况
                                    val code = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                                    AdLog.logger.warn("$logTag AdPlacement Exception: ${code.code} msg:${code.msg}")
                                    val oldPlatform = AdConfig.getIntConfig(activity, "stream_last_platform")
                                    // When a cached ad was already started and this is not a
                                    // retry, the error is only logged, so the listener is not told
                                    // of a failure while the cached ad is loading.
                                    if (oldPlatform == 0 || failedPlatform != 0) {
                                        listener.onError(code.code, code.msg)
                                    }
                                }
                            }

                            override fun error(type: Int, code: Int, msg: String?) {
                                // CODE_FAILED errors are reported without retry; every other type
                                // counts as a server fault and retries through the same counter as
                                // adapter errors.
                                if (type == ApiResponse.CODE_FAILED){
                                    AdLog.logger.warn("$logTag AdPlacement Exception: $code msg:$msg")
                                    val oldPlatform = AdConfig.getIntConfig(activity, "stream_last_platform")
                                    if (oldPlatform == 0 || failedPlatform != 0) {
                                        listener.onError(code, msg)
                                    }
                                } else {
                                    AdLog.logger.apply {
                                        error("$logTag request failed!! See code: $code msg:$msg")
                                        if (retryCount < maxRetryCount) {
                                            warn("Server Exception: $code,retrying, Count-$retryCount")
                                            refreshAd(failedPlatform)
                                            retryCount++
                                        } else {
                                            // After the retry budget is spent, the same cache rule
                                            // decides whether the listener hears of the failure.
                                            val oldPlatform = AdConfig.getIntConfig(activity, "stream_last_platform")
                                            if (oldPlatform == 0 || failedPlatform != 0) {
                                                listener.onError(code, msg)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                )
    }

    private fun loadKSStream(streamID: String) {
        // Same first-use configuration as loadTXStream, for the platform stored as 9.
        controllerHolder?.apply {
            if (!this::mKSStream.isLazyInitialized){
                mKSStream.setConfig(activity, adPlacement, listener, newProxyCallback())
            }
            mKSStream.load(streamID)
        }
    }

    private fun loadTTStream(streamID: String) {
        controllerHolder?.apply {
            // Same first-use configuration as loadTXStream, for the platform stored as 1.
            if (!this::mTTStream.isLazyInitialized) {
                // 加载对应的广告平台
                mTTStream.setConfig(activity, adPlacement, listener, newProxyCallback())
            }
            // A second load in one holder, such as a cached load and then a retry on the same
            // platform, reuses the existing adapter without calling setConfig again.
            mTTStream.load(streamID)
        }
    }
}
