/*
 * Loads a Pangle full-screen video ad as an interstitial and plays it only after the platform
 * reports it cached. loadAd builds a slot of fixed 500 by 500 size, with orientation from the
 * placement's vertical flag, stores it in mAdSlot and starts the load. isCached gates show: it
 * turns true on the cached callback and false on error, close, completion or skip.
 */
package com.brabevel.yesdk.comm.platform.pangle

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.brabevel.yesdk.comm.event.YYInterstitialProxy
import com.brabevel.yesdk.comm.holder.TtSdkHolder
import com.brabevel.yesdk.utils.AdLog

class CsjInterstitialProxy : YYInterstitialProxy() {

    private lateinit var mTTAdNative: TTAdNative
    private var mTTFullVideoAd: TTFullScreenVideoAd? = null
    private lateinit var mAdSlot: AdSlot
    /**
     * Example: after onFullScreenVideoAdLoad but before the cached callback, show does nothing and
     * the ad is kept for a later show.
     */
    private var isCached = false

    override fun destroy() {
        // Only drops the reference; nothing is called on the ad itself.
        if (mTTFullVideoAd != null) mTTFullVideoAd = null
    }

    override fun loadAd(id: String) {
        mTTAdNative = TtSdkHolder.getInstance().createAdNative(context)
        val adSlotBuilder = AdSlot.Builder()
        adSlotBuilder.setCodeId(id)
        adSlotBuilder.setExpressViewAcceptedSize(500f, 500f)
        adSlotBuilder.setSupportDeepLink(true)
        adSlotBuilder.setOrientation(
            if (mPlacement.vertical) TTAdConstant.VERTICAL else TTAdConstant.HORIZONTAL
        )
        mAdSlot = adSlotBuilder.build()
        requestAd(mTTAdNative)
    }

    override fun show() {
        if (isCached) {
            mTTFullVideoAd?.showFullScreenVideoAd(context)//展示广告
            // Cleared after showing, so a second show has nothing to play even while isCached is
            // still true.
            mTTFullVideoAd = null
        }
    }

    /**
     * The parameter shadows the field of the same name. The slot comes from mAdSlot, so loadAd
     * must have built it first.
     */
    private fun requestAd(mTTAdNative: TTAdNative) {
        mTTAdNative.loadFullScreenVideoAd(
            mAdSlot,
            object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, msg: String) {
                    isCached = false
                    mEvent.onError(1, code, msg)
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                    mTTFullVideoAd = ad
                    mAdListener.onAdLoaded()
                    attachInteractionListener(mTTFullVideoAd)
                }

                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
                    isCached = true
                    mAdListener.onAdCached()
                }

                override fun onFullScreenVideoCached() {

                }
            })
    }

    private fun attachInteractionListener(mTTad: TTFullScreenVideoAd?) {
        mTTad?.setFullScreenVideoAdInteractionListener(object :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                AdLog.logger.logPresent(logTag, 1)//打印呈现
                mAdListener.onAdShow()
            }

            override fun onAdVideoBarClick() {
                mAdListener.onAdClicked()
            }

            override fun onAdClose() {
                isCached = false
                mAdListener.onAdClosed()
            }

            override fun onVideoComplete() {//视频播放完成回调
                isCached = false
                mAdListener.onVideoComplete()
            }

            override fun onSkippedVideo() {//跳过视频时回调
                isCached = false
            }
        })
    }
}
