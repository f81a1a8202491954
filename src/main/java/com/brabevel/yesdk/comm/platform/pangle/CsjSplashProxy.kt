/*
 * Loads a Pangle splash ad and displays its view either at once, in a container given at load
 * time, or later through show. requestAd creates the native object, rejects a blank id, builds the
 * slot and starts a load limited by the placement's timeout. Errors go to mEvent and a timeout
 * goes to mAdListener. With no load-time container, the ad is kept in splashAd for show, and both
 * skip and time-over are reported as onAdCanceled.
 */
package com.brabevel.yesdk.comm.platform.pangle

import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.holder.TtSdkHolder
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog

class CsjSplashProxy : YYSplashProxy() {
    private var adNative: TTAdNative? = null
    /**
     * Set only when no container was given at load. show reads it but does not clear it.
     */
    private var splashAd: TTSplashAd? = null

    override fun destroy() {
        adNative = null
    }

    /**
     * The container's existing views are removed before the splash view is added. When nothing is
     * kept, an invalid-resource error goes to mAdListener instead.
     */
    override fun show(adContainer: ViewGroup) {
        splashAd?.let {
            adContainer.removeAllViews()
            adContainer.addView(it.splashView)
            attachInteractionListener(it)
        } ?: mAdListener.onError(
            ErrorCodeMapper.toErrorCode(PlatformErrorCode.SP_RES_INVALID),
            "ad is invalid, please try again"
        )
    }

    override fun startLoad(id: String?,adContainer:ViewGroup?) {
        requestAd(id,adContainer)
    }

    private fun requestAd(id: String?,adContainer: ViewGroup?) {
        adNative = TtSdkHolder.getInstance().createAdNative(context)
        // adNative is created first. A blank id is then reported as a platform error.
        if (id.isNullOrBlank()) {
            ErrorCodeMapper.errorOf(PlatformErrorCode.SP_RES_INVALID).let { mEvent.onError(1, it.code, it.msg) }
            return
        }
        val adSlotBuilder = AdSlot.Builder().setCodeId(id)
        // Only a placement value of 2 changes the button type; any other value leaves the
        // builder's default.
        if (mPlacement.setSplashClickType == 2) {
            adSlotBuilder.setSplashButtonType(2)
        }
        // Download type, image size and load type are fixed rather than taken from the placement.
        adSlotBuilder.setDownloadType(1)
        adSlotBuilder.setImageAcceptedSize(1080, 1920)
        adSlotBuilder.setAdLoadType(TTAdLoadType.LOAD)
        val slot = adSlotBuilder.build()
        adNative?.loadSplashAd(slot, object : TTAdNative.SplashAdListener {

            override fun onError(code: Int, message: String) {
                mEvent.onError(1, code, message)
            }

            override fun onTimeout() {
                mAdListener.onTimeOut()
            }

            override fun onSplashAdLoad(ad: TTSplashAd?) {
                // Stored before onAdLoaded, so a show() from inside it finds the ad. onAdLoaded
                // fires even when the ad is dropped for having no view or because the activity is
                // finishing.
                if (adContainer == null && ad?.splashView != null && !context.isFinishing) splashAd = ad
                mAdListener.onAdLoaded()
                if (ad?.splashView == null || context.isFinishing) return
                // With a container, the view replaces its contents and the listeners are attached
                // here. This load does not set splashAd, so show is not needed.
                adContainer?.let {
                    it.removeAllViews()
                    it.addView(ad.splashView)
                    attachInteractionListener(ad)
                    return
                }
            }
        }, mPlacement.adTimeOut)
    }

    /**
     * Called each time a splash view is put into a container.
     */
    private fun attachInteractionListener(ad: TTSplashAd) {

        ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                mAdListener.onAdClicked()
            }

            override fun onAdShow(view: View?, type: Int) {
                AdLog.logger.logPresent(logTag, 1)//打印呈现
                mAdListener.onAdShow()
            }

            override fun onAdSkip() {
                mAdListener.onAdCanceled()
            }

            override fun onAdTimeOver() {
                mAdListener.onAdCanceled()
            }

        })

    }

}
