/*
 * Loads and shows a full-screen interstitial video with UnifiedInterstitialAD, sending SDK events
 * to mAdListener and load or playback errors to mEvent. load builds the ad with an SDK listener,
 * sets video options and the placement's duration bounds, then requests the ad. On onADReceive the
 * host is told the ad is loaded and a media listener is attached. On onRenderSuccess the download
 * confirmation is set and the host is told the ad is cached. show does nothing until the SDK
 * reports the ad as valid.
 */
package com.brabevel.yesdk.comm.platform.gdt

import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
import com.qq.e.comm.util.AdError
import com.brabevel.yesdk.comm.event.YYFullScreenVideoProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog

/**
 * 广点通全屏视频广告适配器
 */
class GdtFullScreenVideoAdapter: YYFullScreenVideoProxy() {

    private var fullScreenAd: UnifiedInterstitialAD? = null

    override fun load(id: String) {
        fullScreenAd = UnifiedInterstitialAD(context, id, createAdListener())
        //设置广告视频选项
        val videoOption = VideoOption.Builder().setAutoPlayMuted(false).setDetailPageMuted(false).setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS).build()
        fullScreenAd?.let {
            it.setVideoOption(videoOption)

            it.setMinVideoDuration(mPlacement.minVideoDuration)
            it.setMaxVideoDuration(mPlacement.maxVideoDuration)

            it.loadFullScreenAD()
        }
    }

    override fun show() {
        fullScreenAd?.let {
            if (it.isValid) {
                // When the ad is missing or not valid, show returns without any callback to the
                // host.
                it.showFullScreenAD(context)
            }
        }
    }

    override fun setDownloadListener() {
        fullScreenAd?.setDownloadConfirmListener { activity, _, s, downloadConfirmCallBack -> setDownloadDialog(activity, s, downloadConfirmCallBack) }
    }

    override fun destroy() {
        fullScreenAd?.destroy()
    }

    private fun createAdListener(): UnifiedInterstitialADListener {
        return object : UnifiedInterstitialADListener {
            override fun onADReceive() {
                mAdListener.onAdLoaded()
                // The media listener is attached only after an ad is received, so completion and
                // page-close events can only come from a received ad.
                fullScreenAd?.setMediaListener(createMediaListener())
            }

            override fun onVideoCached() {

            }

            override fun onNoAD(adError: AdError?) {
                mEvent.onError(2, adError?.errorCode, adError?.errorMsg)
            }

            override fun onADOpened() {

            }

            override fun onADExposure() {
                AdLog.logger.logPresent(tag, 2)
                mAdListener.onAdShow()
            }

            override fun onADClicked() {
                mAdListener.onAdClicked()
            }

            override fun onADLeftApplication() {

            }

            override fun onADClosed() {
                mAdListener.onAdClosed()
            }

            override fun onRenderSuccess() {
                // Download confirmation is set here, after rendering succeeds, and not during
                // load.
                setDownloadListener()
                mAdListener.onAdCached()
            }

            override fun onRenderFail() {
                // Render failure goes to mAdListener with a mapped platform code, while no-ad and
                // video errors go to mEvent with the SDK's own code.
                mAdListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.FCV_TX_RENDER_FAILED), "广告渲染出错,可尝试重新加载广告")
            }



        }
    }

    private fun createMediaListener(): UnifiedInterstitialMediaListener {
        return object : UnifiedInterstitialMediaListener {
            override fun onVideoInit() {
            }

            override fun onVideoLoading() {
            }

            override fun onVideoReady(l: Long) {
            }

            override fun onVideoStart() {
            }

            override fun onVideoPause() {
            }

            override fun onVideoComplete() {
                mAdListener.onAdComplete()
            }

            override fun onVideoError(adError: AdError?) {
                mEvent.onError(2, adError?.errorCode, adError?.errorMsg)
            }

            override fun onVideoPageOpen() {
            }

            override fun onVideoPageClose() {
                // Closing the video page is reported to the host as a skip.
                mAdListener.onAdSkipped()
            }


        }
    }

}
