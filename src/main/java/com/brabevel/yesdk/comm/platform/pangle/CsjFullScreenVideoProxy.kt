/*
 * Loads one Pangle full-screen video ad for the placement's size and orientation, keeps it until
 * shown, and forwards its playback events to mAdListener. load builds the slot and requestAd
 * starts the asynchronous load. Load errors go to mEvent, while loaded, cached and playback events
 * go to mAdListener.
 */
package com.brabevel.yesdk.comm.platform.pangle

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.brabevel.yesdk.comm.event.YYFullScreenVideoProxy
import com.brabevel.yesdk.comm.holder.TtSdkHolder
import com.brabevel.yesdk.utils.AdLog

class CsjFullScreenVideoProxy : YYFullScreenVideoProxy() {

    private lateinit var adNative: TTAdNative
    private var fullScreenAd: TTFullScreenVideoAd? = null

    /**
     * A new TTAdNative is created on each call. An ad from an earlier load stays in fullScreenAd
     * until the next loaded ad replaces it or show clears it.
     */
    override fun load(id: String) {
        adNative = TtSdkHolder.getInstance().createAdNative(context)
        val adSlotBuilder = AdSlot.Builder()
            .setCodeId(id)
            .setExpressViewAcceptedSize(mPlacement.width, mPlacement.height)
            .setOrientation(mPlacement.orientation)
            .setSupportDeepLink(true)//是否支持DeepLink,true支持直接唤起app,false不支持
        requestAd(adSlotBuilder.build())//请求广告
    }

    override fun destroy() {

    }

    /**
     * Nothing happens when no ad is held. Clearing the field after showing makes each loaded ad
     * playable once, so a second show needs a new load.
     */
    override fun show() {
        fullScreenAd?.let {
            it.showFullScreenVideoAd(context)
            fullScreenAd = null
        }
    }


    private fun requestAd(adSlot: AdSlot) {
        adNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String) {
                mEvent.onError(1, code, message)
            }

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {

                fullScreenAd = ad
                attachInteractionListener(fullScreenAd)
                // Told last, so a show() from inside onAdLoaded finds the ad.
                mAdListener.onAdLoaded()
            }

            // Left empty, because caching is reported only by the overload that receives the ad.
            override fun onFullScreenVideoCached() {

            }

            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd) {
                mAdListener.onAdCached()
            }

        })
    }

    /**
     * The parameter is nullable, so a null ad attaches nothing. It is called with the ad that was
     * just stored.
     */
    private fun attachInteractionListener(mTTad: TTFullScreenVideoAd?) {

        mTTad?.setFullScreenVideoAdInteractionListener(object :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                AdLog.logger.logPresent(tag, 1)//打印呈现
                mAdListener.onAdShow()
            }

            override fun onAdVideoBarClick() {
                mAdListener.onAdClicked()
            }

            override fun onAdClose() {
                mAdListener.onAdClosed()
            }

            override fun onVideoComplete() {//视频播放完成回调
                mAdListener.onAdComplete()
            }

            override fun onSkippedVideo() {//跳过视频时回调
                mAdListener.onAdSkipped()
            }
        })
    }

}
