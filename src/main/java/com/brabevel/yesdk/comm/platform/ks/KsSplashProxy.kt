/*
 * Loads a KS splash ad and renders its view into a ViewGroup, either right after loading when
 * startLoad receives a container or later through show. Only the no-container path stores the ad
 * in splashAd, so show reports an error if the ad was already rendered during load. Show events,
 * clicks and errors go to mAdListener; load errors and an invalid id go to mEvent.
 */
package com.brabevel.yesdk.comm.platform.ks

import android.view.ViewGroup
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.holder.KsSdkHolder
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog

class KsSplashProxy : YYSplashProxy() {
    private var splashAd: KsSplashScreenAd? = null

    override fun show(container: ViewGroup) {
        // With no stored ad, show reports SP_RES_INVALID through mAdListener instead of rendering.
        splashAd.let {
            if (it != null) {
                renderInto(container, it)
            } else {
                mAdListener.onError(
                    ErrorCodeMapper.toErrorCode(PlatformErrorCode.SP_RES_INVALID),
                    "ad is invalid, please try again"
                )
            }
        }
    }

    override fun startLoad(id: String?, container: ViewGroup?) {
        // A null or blank id is reported as a platform error.
        if (id.isNullOrBlank()) {
            ErrorCodeMapper.errorOf(PlatformErrorCode.SP_RES_INVALID).let { mEvent.onError(9, it.code, it.msg) }
            return
        }
        // A non-blank id that is not numeric still makes toLong throw here.
        val scene = KsScene.Builder(id.toLong()).needShowMiniWindow(false).build()
        KsSdkHolder.instance.getLoadManager().loadSplashScreenAd(scene, object : KsLoadManager.SplashScreenAdListener {
            override fun onRequestResult(adNumber: Int) {
                // nothing
            }

            override fun onError(code: Int, desc: String?) {
                mEvent.onError(9, code, desc)
            }

            override fun onSplashScreenAdLoad(splashScreenAd: KsSplashScreenAd?) {
                // A null ad is dropped without any callback.
                if (splashScreenAd == null) return
                // onAdLoaded is sent here rather than in onRequestResult, so it only follows a
                // delivered ad.
                mAdListener.onAdLoaded()
                if (container != null) {
                    renderInto(container, splashScreenAd)
                } else {
                    splashAd = splashScreenAd
                }
            }
        })
    }

    private fun renderInto(container: ViewGroup, ksSplashScreenAd: KsSplashScreenAd) {
        // Each render builds a new interaction listener, and removeAllViews makes the splash view
        // the container's only child.
        val view = ksSplashScreenAd.getView(this.context, createInteractionListener())
        container.removeAllViews()
        container.addView(view)
    }

    private fun createInteractionListener(): KsSplashScreenAd.SplashScreenAdInteractionListener {
        return object : KsSplashScreenAd.SplashScreenAdInteractionListener{
            override fun onAdClicked() {
                mAdListener.onAdClicked()
            }

            override fun onAdShowEnd() {
                // Both natural end and skip report onAdCanceled, so the listener cannot tell them
                // apart.
                mAdListener.onAdCanceled()
            }

            override fun onAdShowError(errorCode: Int, msg: String?) {
                // The show error is logged before it is forwarded with the SDK's own code.
                AdLog.logger.logModuleError(logTag, 9, errorCode, msg)
                mAdListener.onError(errorCode, msg)
            }

            override fun onAdShowStart() {
                mAdListener.onAdShow()
                AdLog.logger.logPresent(logTag, 9)
            }

            override fun onDownloadTipsDialogCancel() {
                // nothing
            }

            override fun onDownloadTipsDialogDismiss() {
                // nothing
            }

            override fun onDownloadTipsDialogShow() {
                // nothing
            }

            override fun onSkippedAd() {
                mAdListener.onAdCanceled()
            }

        }
    }

    override fun destroy() {

    }

}
