/*
 * Loads one KS interstitial ad, attaches a listener that maps its events onto mAdListener, and
 * shows it with a default play config. onRequestResult reports onAdLoaded, and the later ad list
 * reports onAdCached once the listener is attached. An empty list reports nothing. SDK load errors
 * go to mEvent instead.
 */
package com.brabevel.yesdk.comm.platform.ks

import com.kwad.sdk.api.KsInterstitialAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsVideoPlayConfig
import com.brabevel.yesdk.comm.event.YYInterstitialProxy
import com.brabevel.yesdk.comm.holder.KsSdkHolder
import com.brabevel.yesdk.utils.AdLog

class KsInterstitialProxy : YYInterstitialProxy() {
    private var interstitialAd: KsInterstitialAd? = null

    override fun loadAd(id: String) {
        val scene = KsScene.Builder(id.toLong()).build()
        KsSdkHolder.instance.getLoadManager().loadInterstitialAd(scene, object : KsLoadManager.InterstitialAdListener {
            override fun onError(code: Int, desc: String?) {
                mEvent.onError(9, code, desc)
            }

            override fun onInterstitialAdLoad(interstitialAdList: MutableList<KsInterstitialAd>?) {
                if (!interstitialAdList.isNullOrEmpty()) {
                    interstitialAd = interstitialAdList[0]
                    attachInteractionListener(interstitialAd)
                    mAdListener.onAdCached()
                }
            }

            override fun onRequestResult(adNumber: Int) {
                mAdListener.onAdLoaded()
            }

        })
    }

    override fun show() {
        // There is no isAdEnable check here, and a fresh default config is built on each show.
        interstitialAd?.showInterstitialAd(this.context, KsVideoPlayConfig.Builder().build())
    }

    override fun destroy() {
        // Only drops the reference; a later show is a no-op until loadAd succeeds again.
        interstitialAd = null
    }

    private fun attachInteractionListener(ad: KsInterstitialAd?) {
        ad?.setAdInteractionListener(object : KsInterstitialAd.AdInteractionListener {
            override fun onAdClicked() {
                mAdListener.onAdClicked()
            }

            override fun onSkippedAd() {
                // nothing
            }

            override fun onAdClosed() {
                mAdListener.onAdClosed()
            }

            // Closing is reported once, via onAdClosed; page dismiss sends nothing.
            override fun onPageDismiss() {
                // nothing
            }

            // The SDK error code is passed through unmapped and is also logged, with the extra
            // value in the message.
            override fun onVideoPlayError(errorCode: Int, extra: Int) {
                mAdListener.onError(
                    errorCode,
                    "Video Play Error: $extra"
                )
                AdLog.logger.logModuleError(logTag, 9, errorCode, "Video Play Error: $extra")
            }

            override fun onVideoPlayStart() {
                // nothing
            }

            override fun onVideoPlayEnd() {
                mAdListener.onVideoComplete()
            }

            override fun onAdShow() {
                // Logs the present before notifying the listener, the reverse of the order used by
                // the full-screen proxy.
                AdLog.logger.logPresent(logTag, 9)
                mAdListener.onAdShow()
            }

        })
    }
}
