/*
 * Wraps Baidu's InterstitialAd. loadAd creates and loads a new ad whose listener forwards platform
 * callbacks to mAdListener and failures to mEvent. show displays the ad only once the platform
 * marks it ready. Each loadAd replaces the held ad, so show and destroy act on the latest one.
 */
package com.brabevel.yesdk.comm.platform.baidu

import com.baidu.mobads.sdk.api.InterstitialAd
import com.baidu.mobads.sdk.api.InterstitialAdListener
import com.brabevel.yesdk.comm.event.YYInterstitialProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog

/** Interstitial 广告平台 */
class BaiduInterstitialAd : YYInterstitialProxy() {
    private var interstitialAd: InterstitialAd? = null
    override fun destroy() {
        interstitialAd?.destroy()
    }

    override fun loadAd(id: String) {
        interstitialAd = InterstitialAd(context, id)
        interstitialAd?.setListener(createAdListener())
        interstitialAd?.loadAd()
    }

    override fun show() {
        // When the ad is not ready this only logs an error; before any loadAd it does nothing.
        if (interstitialAd?.isAdReady == true) {
            interstitialAd?.showAd()
        } else if (interstitialAd != null) {
            AdLog.logger.error("$logTag Ad is not ready, Please retry")
        }
    }

    private fun createAdListener(): InterstitialAdListener {
        return object : InterstitialAdListener {
            override fun onAdClick(p0: InterstitialAd?) {
                mAdListener.onAdClicked()
            }

            override fun onAdDismissed() {
                mAdListener.onAdClosed()
            }

            override fun onAdFailed(msg: String) {
                mEvent.onError(4, ErrorCodeMapper.toErrorCode(PlatformErrorCode.INTS_BD_AD_FAILED), msg);
            }

            override fun onAdPresent() {
                AdLog.logger.logPresent(logTag, 4)
                mAdListener.onAdShow()
            }

            /**
             * Readiness is reported as both loaded and cached, in that order.
             */
            override fun onAdReady() {
                mAdListener.onAdLoaded()
                mAdListener.onAdCached()
            }
        }
    }
}
