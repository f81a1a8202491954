/*
 * Loads and shows rewarded video ads across four ad platforms, choosing the platform from a
 * locally cached choice and from the ad server's answer. setRewardConfig must run before
 * loadRewardVideo. Each load records the orientation, builds a fresh ControllerHolder, starts the
 * cached platform's ad at once when one is stored, and always asks the server through requestAd
 * for the current platform and id. refreshAd loads the server's choice only when nothing was
 * started from cache or when retrying, and writes that choice to AdConfig for the next load.
 * Platform failures and server failures share one retry counter, and show forwards to whichever
 * proxies the holder has created.
 */
package com.brabevel.yesdk.ad

import android.app.Activity
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.Preconditions
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.RewardMode
import com.brabevel.yesdk.comm.event.YYRewardVideoProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.comm.platform.baidu.BaiduRewardVideoAd
import com.brabevel.yesdk.comm.platform.pangle.CsjRewardVideoProxy
import com.brabevel.yesdk.comm.platform.gdt.GdtRewardVideo
import com.brabevel.yesdk.comm.platform.ks.KsRewardVideoProxy
import com.brabevel.yesdk.listener.RewardListener
import com.brabevel.yesdk.utils.AdConfig
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.isLazyInitialized

/**
 * 功能：
 * <ol start="1">
 *       1.包括切换广告平台展示
 *       2.包括处理各个回调
 *       3.包括各个广告平台托管
 * </ol>
 */

class RewardVideoAd {

    /**
     * Set only by setRewardConfig; used as the context for every AdConfig read and write and
     * handed to each platform proxy.
     */
    private lateinit var activity: Activity
    /**
     * Replaced on each loadRewardVideo; a proxy keeps the listener that was current when the proxy
     * was first configured.
     */
    private lateinit var rewardListener: RewardListener

    private lateinit var adPlacement: AdPlacement

    /**
     * Recreated by every loadRewardVideo and null after destroy, in which case loadTT, loadTX,
     * loadBD and loadKS do nothing.
     */
    private var controllerHolder: ControllerHolder? = null

    /**
     * Guards loadRewardVideo, which reads the lateinit activity and adPlacement.
     */
    private var isConfigured =false
    /**
     * Shared by platform errors and server errors and reset by loadRewardVideo, so each load
     * retries at most once.
     */
    private var retryCount = 0

    //只允许重试一次
    private var maxRetries = 1

    private val logTag = "rewardVideoAds"

    //主流程入口
    fun loadRewardVideo(listener:RewardListener){
        Preconditions.checkArgument(isConfigured, "UEAds  Please Call the Method 'setRewardConfig' First!! ")
        this.rewardListener =listener

        val orientation = adPlacement.orientation
        val lastOrientation = AdConfig.getIntConfig(activity, "rewardVideo_last_orientation")

        //只处理横竖屏变化情形
        if (lastOrientation == 1 && orientation == 2) {
            // Switching between orientation 1 and 2 clears the cached platform. For example, last
            // 1 and now 2 stores 0, so loadCachedPlatform starts nothing and the server's answer
            // decides the load.
            AdConfig.setIntConfig(activity, "rewardVideo_last_platform", 0)
        } else if (lastOrientation == 2 && orientation == 1) {
            AdConfig.setIntConfig(activity, "rewardVideo_last_platform", 0)
        }

        // Only 1 and 2 are recorded; any other orientation leaves the previous value stored.
        when(orientation){
            1 ->{
                AdConfig.setIntConfig(activity, "rewardVideo_last_orientation", 1)
            }
            2 ->{
                AdConfig.setIntConfig(activity, "rewardVideo_last_orientation", 2)
            }
        }
        //广告托管创建实例
        controllerHolder?.destroy()
        // A fresh holder means the platform proxies are built and configured again with this
        // load's listener.
        this.controllerHolder = ControllerHolder()
        // Resets the shared budget so this load gets one retry.
        retryCount = 0

        //请求广告
        loadCachedPlatform()
    }

    fun setRewardConfig(context: Activity,adPlacement: AdPlacement):RewardVideoAd{
        activity =context
        this.adPlacement =adPlacement
        isConfigured =true
        return this
    }

    /**
     * Does nothing before the first load or after destroy.
     */
    fun show(){
        controllerHolder?.show()
    }
    fun destroy(){
        controllerHolder?.destroy()
        // With the holder dropped, a late server answer skips loading, though refreshAd still
        // writes the cache.
        controllerHolder =null
    }

    /*
    * 根据本地缓存的广告平台来请求广告
    * */

    private fun loadCachedPlatform() {
        // 0 means nothing is cached, and the server answer from refreshAd drives the first load.
        // A platform whose id is not stored starts nothing (null) and is forgotten the same way.
        when (val platform = AdConfig.getIntConfig(activity, "rewardVideo_last_platform")) {
            0 -> {
                AdLog.logger.info("$logTag No Caches Start request Ad")
            }

            1 -> AdConfig.getStringConfig(activity, "csj_rewardVideo_id")?.let(::loadTT)

            2 -> AdConfig.getStringConfig(activity, "gdt_rewardVideo_id")?.let(::loadTX)

            4 -> AdConfig.getStringConfig(activity, "baidu_rewardVideo_id")?.let(::loadBD)

            9 -> AdConfig.getStringConfig(activity, "ks_rewardVideo_id")?.let(::loadKS)


            else -> {
                // A stored platform outside 1, 2, 4 and 9, which refreshAd can write, is reported
                // here at once, and the server request below still runs.
                rewardListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.RWD_UNKNOWN_PLATFORM),
                        "未知的广告平台-$platform,可能是sdk版本过低或者其他情况,如有疑问,请联系星河相关同学")

                AdLog.logger.error("$logTag Somethings ERROR, Unknown Platform!!")
            }
        } ?: AdConfig.setIntConfig(activity, "rewardVideo_last_platform", 0)
        //刷新广告数据
        refreshAd()
    }

    /*
    * 刷新缓存的广告位
    * 请求服务器获取广告位
    * */
    private fun refreshAd(platform: Int = 0) {
        // A cached platform of 0, or a retry (platform not 0), loads the answer now. Otherwise a
        // cached load is already running and the answer only updates the cache. For example, cache
        // 2 with platform 0 and answer 9 stores 9 for the next load without loading it.
        requestAd(platform) { resultPlatform, resultId ->
            if (AdConfig.getIntConfig(activity, "rewardVideo_last_platform") == 0 || platform != 0) {
                //开始请求广告
                loadPlatform(resultPlatform, resultId)
            }
            // 缓存当前使用的广告平台和广告位ID
            AdConfig.setIntConfig(activity, "rewardVideo_last_platform", resultPlatform)

            // The platform was stored just above, so an unknown value is still cached as the last
            // platform; only its id is not saved.
            when (resultPlatform) {
                1 -> AdConfig.setStringConfig(activity, "csj_rewardVideo_id", resultId)

                2 -> AdConfig.setStringConfig(activity, "gdt_rewardVideo_id", resultId)

                4 -> AdConfig.setStringConfig(activity, "baidu_rewardVideo_id", resultId)

                9 -> AdConfig.setStringConfig(activity, "ks_rewardVideo_id", resultId)

                else -> {
                    AdLog.logger.error("$logTag Somethings ERROR, Unknown Platform!! Do not save")
                }
            }
        }
    }

    /*
    * 根据广告平台开始加载广告
    * */
    private fun loadPlatform(platform: Int, id: String) {
        // Uses the same platform numbers as loadCachedPlatform and passes the id to the proxy
        // unchanged.
        when (platform) {
            1 -> {
                loadTT(id)
            }

            2 -> {
                loadTX(id)
            }

            4 -> {
                loadBD(id)
            }

            9 -> {
                loadKS(id)
            }

            else -> {
                rewardListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.RWD_UNKNOWN_PLATFORM),
                        "未知的广告平台-$platform,可能是sdk版本过低或者其他情况,如有疑问,请联系星河相关同学")

                AdLog.logger.error("$logTag Somethings ERROR, Unknown Platform!!")
            }

        }
    }

    private fun createListener(): YYRewardVideoProxy.ErrorCallback {

        return object : YYRewardVideoProxy.ErrorCallback{

            override fun onError(failedPlatform: Int, code: Int?, msg: String?) {
                //优先做广告平台重试
                AdLog.logger.logModuleError(logTag,failedPlatform, code, msg)
                // failedPlatform goes to the server as the platform argument, and because it is
                // not 0, refreshAd loads the answer at once. Once the counter reaches maxRetries,
                // the platform's error goes straight to the listener.
                if (retryCount < maxRetries) {
                    AdLog.logger.info("$logTag retrying, $retryCount")
                    refreshAd(failedPlatform)
                    retryCount ++
                }else{
                    rewardListener.onError(code,msg)
                }

            }
        }
    }

    /**
     * Sends the placement id, the platform (0 for a plain refresh) and the fixed value "7" to
     * AdServices, then passes the chosen platform and id to callback. Failures reach
     * rewardListener only under the same guard refreshAd uses, so a refresh running behind a
     * cached load only logs.
     */
    private fun requestAd(platform: Int = 0, callback: (Int, String) -> Unit) {
        // 进行广告ID非空判断
        Preconditions.checkNotBlank(adPlacement.adID, "广告位ID不能为空或空格，请检查")

        //请求最新广告对象
        AdServices.getInstance().request(activity,platform,adPlacement.adID,"7",object : ResultCallback<RewardMode>(){
            override fun success(result: RewardMode?) {
                if (result != null){
                    // The id handed on is "ad_id,unit_id" when a unit id is present (ad_id "A" and
                    // unit_id "U" give "A,U"), and plain ad_id otherwise.
                    AdLog.logger.info("$logTag request succeed,Next ${result.platform}")
                    //请求广告位Id  返回格式为平台 广告id
                    val adId = if(result.unit_id != null){
                        "${result.ad_id},${result.unit_id}"
                    }else{
                        result.ad_id
                    }
                    callback(result.platform, adId)
                }else{
                    val error = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                    AdLog.logger.warn("$logTag AdPlacement Exception: ${error.code} msg:${error.msg}")
                    if (AdConfig.getIntConfig(activity, "rewardVideo_last_platform") == 0 || platform != 0) {
                        rewardListener.onError(error.code,error.msg)
                    }
                }
            }

            override fun error(errType: Int, errCode: Int, errMsg: String?) {
                // CODE_FAILED answers are reported without retry. Any other error type retries
                // once through refreshAd, sharing retryCount with platform failures, so a platform
                // retry that already ran leaves no retry here.
                if(errType == ApiResponse.CODE_FAILED){
                    AdLog.logger.warn("$logTag AdPlacement Exception: $errCode msg:$errMsg")
                    if (AdConfig.getIntConfig(activity, "rewardVideo_last_platform") == 0 || platform != 0) {
                        rewardListener.onError(errCode,errMsg)
                    }
                }else{
                    AdLog.logger.error("$logTag request failed!! See code: $errCode msg:$errMsg")

                    if (retryCount < maxRetries) {
                        AdLog.logger.warn("Server Exception: $errCode Start retrying, Count-$retryCount")
                        refreshAd(platform)
                        retryCount ++
                    }else{
                        if (AdConfig.getIntConfig(activity, "rewardVideo_last_platform") == 0 || platform != 0) {
                            rewardListener.onError(errCode,errMsg)
                        }
                    }
                }
            }

        })
    }

    private fun loadTT(id: String){
        controllerHolder?.let {
            // Reading the property inside apply creates the proxy, so setConfig runs once per
            // holder, on its first load; later loads on the same holder reuse that configuration.
            if (it::mTTReward.isLazyInitialized.not()){
                it.mTTReward.apply {
                    // createListener routes this proxy's failures into the retry path above.
                    setConfig(activity,adPlacement, rewardListener,createListener())
                }
            }
            it.mTTReward.loadAd(id)
        }
    }

    private fun loadTX(id: String) {
        controllerHolder?.let {
            // Configured on first use, as in loadTT.
            if (it::mTXReward.isLazyInitialized.not()){
                it.mTXReward.apply {
                    setConfig(activity,adPlacement, rewardListener,createListener())
                }
            }
            it.mTXReward.loadAd(id)
        }
    }

    private fun loadBD(id: String) {
        controllerHolder?.let {
            // Configured on first use, as in loadTT.
            if (it::mBDReward.isLazyInitialized.not()){
                it.mBDReward.apply {
                    setConfig(activity,adPlacement, rewardListener,createListener())
                }
            }
            it.mBDReward.loadAd(id)
        }
    }

    private fun loadKS(id: String){
        controllerHolder?.let {
            // Configured on first use, as in loadTT.
            if (it::mKSReward.isLazyInitialized.not()){
                it.mKSReward.apply {
                    setConfig(activity,adPlacement, rewardListener,createListener())
                }
            }
            it.mKSReward.loadAd(id)
        }
    }

    /**
     * Holds one lazily created proxy per platform, so only the platforms loaded in this load cycle
     * exist.
     */
    class ControllerHolder{
        val mTTReward: YYRewardVideoProxy by lazy {
            CsjRewardVideoProxy()
        }

        val mTXReward: YYRewardVideoProxy by lazy {
            GdtRewardVideo()
        }

        val mBDReward: YYRewardVideoProxy by lazy {
            BaiduRewardVideoAd()
        }

        val mKSReward: YYRewardVideoProxy by lazy {
            KsRewardVideoProxy()
        }

        /**
         * Calls show on each proxy created so far. After a retry that switched platforms, more
         * than one may exist and each receives the call.
         */
        fun show(){
            if (::mTTReward.isLazyInitialized){
                mTTReward.show()
            }

            if (::mTXReward.isLazyInitialized){
                mTXReward.show()
            }

            if (::mBDReward.isLazyInitialized){
                mBDReward.show()
            }

            if (::mKSReward.isLazyInitialized){
                mKSReward.show()
            }
        }

        // 各平台实例无需额外释放
        fun destroy(){
        }
    }
}
