/*
 * Loads one KS full-screen video ad, keeps it together with a play config, and plays it on show.
 * The load callback stores the first returned ad and attaches the interaction listener before
 * reporting onAdCached, so show should follow that callback. Playback events are then forwarded to
 * mAdListener. The orientation choice is fixed into playConfig at load time.
 */
package com.brabevel.yesdk.comm.platform.ks

import com.kwad.sdk.api.KsFullScreenVideoAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.brabevel.yesdk.comm.event.YYFullScreenVideoProxy
import com.brabevel.yesdk.comm.holder.KsSdkHolder
import com.brabevel.yesdk.utils.AdLog

/**
 * 快手全屏视频广告代理实现
 */
class KsFullScreenVideoProxy : YYFullScreenVideoProxy() {
    private var fullScreenAd: KsFullScreenVideoAd? = null
    private var playConfig: KsVideoPlayConfig? = null

    override fun destroy() {
        // Only the ad reference is dropped; playConfig is kept and replaced on the next load.
        fullScreenAd = null
    }

    override fun load(id: String) {
        val scene = KsScene.Builder(id.toLong()).build()
        val builder = KsVideoPlayConfig.Builder()
        // Only orientation 1 plays portrait; any other value, such as 0 or 2, selects landscape.
        if (mPlacement.orientation == 1) {
            builder.showLandscape(false)
        } else {
            //设置横屏播放
            builder.showLandscape(true)
        }
        playConfig = builder.build()
        KsSdkHolder.instance.getLoadManager().loadFullScreenVideoAd(scene, object : KsLoadManager.FullScreenVideoAdListener {
            override fun onError(code: Int, desc: String?) {
                mEvent.onError(9, code, desc)
            }

            override fun onFullScreenVideoAdLoad(adLists: MutableList<KsFullScreenVideoAd>?) {
                if (!adLists.isNullOrEmpty()) {
                    fullScreenAd = adLists[0]
                    bindAdCallbacks()
                    mAdListener.onAdCached()
                } else {
                    // An empty or null list is only logged, so callers get no error callback in
                    // this case.
                    AdLog.logger.info("load invalid")
                }
            }

            override fun onRequestResult(num: Int) {
                // Called for every request result whatever num is, including 0.
                mAdListener.onAdLoaded()
            }
        })
    }

    override fun show() {
        fullScreenAd?.let {
            // Without a cached ad, or when isAdEnable is false, show does nothing and reports
            // nothing.
            if (it.isAdEnable) {
                fullScreenAd?.showFullScreenVideoAd(this.context, playConfig)
            }
        }
    }

    private fun bindAdCallbacks() {
        fullScreenAd?.setFullScreenVideoAdInteractionListener(
            object : KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdClicked() {
                    mAdListener.onAdClicked()
                }

                override fun onPageDismiss() {
                    mAdListener.onAdClosed()
                }

                override fun onSkippedVideo() {
                    mAdListener.onAdSkipped()
                }

                override fun onVideoPlayEnd() {
                    mAdListener.onAdComplete()
                }

                override fun onVideoPlayError(code: Int, extra: Int) {
                    mAdListener.onError(code, "Video Play Error, $extra")
                }

                override fun onVideoPlayStart() {
                    mAdListener.onAdShow()
                    AdLog.logger.logPresent(tag, 9)
                }

            })
    }
}
