/*
 * Loads one KS reward video ad with an orientation-based play config and plays it on show. It
 * attaches a listener that translates playback, click, close and reward events for mAdListener.
 * onRequestResult reports onADLoaded; the ad list then stores the first ad, attaches the listener
 * and reports onVideoCached, so show should follow that. Load errors go to mEvent.
 */
package com.brabevel.yesdk.comm.platform.ks

import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsRewardVideoAd
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.brabevel.yesdk.comm.event.YYRewardVideoProxy
import com.brabevel.yesdk.comm.holder.KsSdkHolder

class KsRewardVideoProxy : YYRewardVideoProxy() {
    private var rewardAd: KsRewardVideoAd? = null
    private var playConfig: KsVideoPlayConfig? = null

    override fun loadAd(id: String) {
        val scene = KsScene.Builder(id.toLong()).build()
        val builder = KsVideoPlayConfig.Builder()
        if (mPlacement.orientation == 1) {
            // Orientation 1 plays portrait; every other value plays landscape.
            builder.showLandscape(false)
        } else {
            //设置横屏播放
            builder.showLandscape(true)
        }
        playConfig = builder.build()
        KsSdkHolder.instance.getLoadManager().loadRewardVideoAd(scene, object : KsLoadManager.RewardVideoAdListener {
            override fun onError(code: Int, desc: String?) {
                mEvent.onError(9, code, desc)
            }

            override fun onRequestResult(adNumber: Int) {
                mAdListener.onADLoaded()
            }

            override fun onRewardVideoAdLoad(adList: MutableList<KsRewardVideoAd>?) {
                // A null or empty list leaves rewardAd unchanged and sends no callback.
                adList?.run {
                    if (isNotEmpty()) {
                        rewardAd = this[0]
                        attachInteractionListener()
                        mAdListener.onVideoCached()
                    }
                }
            }
        })
    }

    override fun show() {
        // let runs even when rewardAd is null; the isAdEnable == true test then fails, so show
        // does nothing without a playable ad.
        rewardAd.let {
            if (it?.isAdEnable == true) {
                rewardAd?.showRewardVideoAd(context, playConfig)
            }
        }
    }

    private fun attachInteractionListener() {
        rewardAd?.setRewardAdInteractionListener(object : KsRewardVideoAd.RewardAdInteractionListener {
            override fun onRewardStepVerify(taskType: Int, currentTaskStatus: Int) {
                // nothing
            }

            override fun onAdClicked() {
                mAdListener.onVideoBarClick()
            }

            override fun onPageDismiss() {
                mAdListener.onClosed()
            }

            override fun onVideoPlayError(code: Int, extra: Int) {
                // The SDK code is forwarded unmapped, with extra appended to the message.
                mAdListener.onError(code, "onVideoPlayError $extra")
            }

            override fun onVideoPlayEnd() {
                mAdListener.onADComplete()
            }

            override fun onVideoSkipToEnd(playDuration: Long) {
                mAdListener.onSKipVideo()
            }

            override fun onRewardVerify() {
                // Only the verified flag is given; all other reward details are passed as null.
                mAdListener.onReward(true, null, null, null, null, null)
            }

            override fun onVideoPlayStart() {
                mAdListener.onADShow()
            }

        })
    }

}
