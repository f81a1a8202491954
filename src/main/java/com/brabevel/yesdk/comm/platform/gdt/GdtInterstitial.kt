/*
 * Wraps the library's unified interstitial ad behind YYInterstitialProxy. loadAd builds the ad
 * with an anonymous listener, applies the video options and the placement's duration bounds, and
 * then starts the request. Library callbacks are forwarded to mAdListener, except load failures,
 * which go to mEvent. The loaded flag set by those callbacks decides whether
 * setDownloadConfirmListener attaches anything. show plays the ad only when it reports itself
 * valid, and playback events arrive through a separate media listener attached when the ad is
 * received.
 */
package com.brabevel.yesdk.comm.platform.gdt

import android.app.Activity
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError
import com.brabevel.yesdk.comm.event.YYInterstitialProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.listener.InterstitialMediaListener
import com.brabevel.yesdk.utils.AdLog

class GdtInterstitial : YYInterstitialProxy() {

    /**
     * Replaced on every loadAd call and null until the first one, so each use goes through a
     * null-checked call.
     */
    private var interstitialAd: UnifiedInterstitialAD?=null
    /**
     * Set true on receive and false on a no-ad failure; while it is false,
     * setDownloadConfirmListener returns without attaching anything.
     */
    private var loaded = false

    override fun loadAd(posId: String) {
        interstitialAd = UnifiedInterstitialAD(context, posId, object : UnifiedInterstitialADListener {

            /**
             * 广告加载成功，可在此回调后进行广告展示
             */
            override fun onADReceive() {
                // 视频素材的广告才设置视频监听
                if (interstitialAd?.adPatternType == 2) {
                    // Video completion and playback errors reach mAdListener only through this
                    // listener, so ads that fail this check never report them.
                    interstitialAd?.setMediaListener(createMediaListener())
                }
                // The flag is set before notifying, so a caller that reacts to onAdLoaded can
                // already attach the download listener.
                loaded = true
                mAdListener.onAdLoaded()
            }

            /**
             * 视频素材广告缓存成功
             */
            override fun onVideoCached() {
            }

            override fun onADExposure() {

            }

            /**
             * 广告展开
             */
            override fun onADOpened() {
                AdLog.logger.logPresent(logTag, 2)
                mAdListener.onAdShow()
            }

            override fun onRenderSuccess() {
                // Attaches the download confirmation handler before the ad is reported as cached;
                // this is a no-op if loaded is still false.
                setDownloadConfirmListener()
                mAdListener.onAdCached()
            }

            override fun onADClicked() {
                mAdListener.onAdClicked()
            }

            override fun onADLeftApplication() {

            }

            override fun onADClosed() {
                mAdListener.onAdClosed()
            }

            /**
             * 广告加载失败调用，具体错误可查看 [AdError]
             *
             * @param adError
             */
            override fun onNoAD(adError: AdError?) {
                // Clearing the flag keeps a later setDownloadConfirmListener call from attaching
                // to the failed instance.
                loaded = false
                // The library's code and message are passed through unchanged, and either may be
                // null.
                mEvent.onError(2, adError?.errorCode, adError?.errorMsg)
            }

            /**
             * 广告渲染失败，请重新加载
             */
            override fun onRenderFail() {
                // Render failures are mapped to a platform code through ErrorCodeMapper and go to
                // mAdListener, unlike load failures.
                mAdListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.INTS_TX_RENDER_FAILED),"广告渲染失败,可尝试重新加载")
            }
        })

        // Autoplay is limited to Wi-Fi and muted in the ad, while the detail page keeps its sound.
        val videoOption = VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
            .setAutoPlayMuted(true)                     //视频是否静音，true代表静音，false代表非静音
            .setDetailPageMuted(false)                 //可以控制详情页视频是否静音
            .build()
        interstitialAd?.setVideoOption(videoOption)
        // The duration bounds come from the placement and are set before loadAD, so they apply to
        // this request.
        interstitialAd?.setMinVideoDuration(mPlacement.minVideoDuration)
        interstitialAd?.setMaxVideoDuration(mPlacement.maxVideoDuration)
        interstitialAd?.loadAD()            // 加载广告
    }

    override fun setDownloadConfirmListener() {
        // Before a successful receive, or after a no-ad failure, this returns silently and logs no
        // warning.
        if (!loaded) {
            return
        }
        interstitialAd?.setDownloadConfirmListener(object : DownloadConfirmListener{
            override fun onDownloadConfirm(
                activity: Activity?,
                type: Int,
                message: String?,
                callback: DownloadConfirmCallBack?
            ) {
                // Download prompts are delegated to the shared setDownloadDialog with the
                // library's activity, message and callback; type is not passed on.
                setDownloadDialog(activity, message, callback)
            }
        })
    }

    override fun show() {
        // The check fails both when the ad is not yet valid and when loadAd never ran; in either
        // case only a warning is logged.
        if (interstitialAd?.isValid == true) {
            interstitialAd?.show()
        } else {
            AdLog.logger.warn("$logTag The Interstitial Ad is not ready")
        }
    }

    override fun setMediaListener(interstitialMediaListener: InterstitialMediaListener) {

    }

    /**
     * Only completion and playback errors are forwarded; every other callback is empty.
     */
    private fun createMediaListener(): UnifiedInterstitialMediaListener {
        return object : UnifiedInterstitialMediaListener{
            /**
             * 视频播放器初始化成功<br>
             */
            override fun onVideoInit() {

            }

            /**
             * 视频数据加载完成<br>
             *
             * @param l
             */
            override fun onVideoReady(l: Long) {

            }

            /**
             * 视频开始加载<br>
             */
            override fun onVideoLoading() {

            }

            /**
             * 视频开始播放<br>
             */
            override fun onVideoStart() {

            }

            /**
             * 视频暂停播放<br>
             */
            override fun onVideoPause() {

            }

            /**
             * 视频播放完成<br>
             */
            override fun onVideoComplete() {
                mAdListener.onVideoComplete()
            }

            /**
             * 视频播放失败<br>
             *
             * @param error
             */
            override fun onVideoError(error: AdError?) {
                // Playback errors pass the library code and message straight through, while render
                // failures go through the mapper.
                mAdListener.onError(error?.errorCode, error?.errorMsg)
            }

            /**
             * 广告详情页打开<br>
             */
            override fun onVideoPageOpen() {

            }

            /**
             * 广告详情页关闭<br>
             */
            override fun onVideoPageClose() {

            }
        }
    }

    override fun destroy() {
        // Does nothing if loadAd never ran, and the loaded flag is left as it is.
        interstitialAd?.destroy()
    }
}
