/*
 * Adapts KsDrawAd.AdInteractionListener events to the listeners held by one DrawStreamAdExpress.
 * Clicks and shows go to its interaction listener, and playback events go to its video listener.
 * Each event looks up the listener at the moment it fires, and a null listener simply drops the
 * event. A show is also logged after it has been forwarded.
 */
package com.brabevel.yesdk.comm.platform.ks

import com.kwad.sdk.api.KsDrawAd
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog

/**
 * Reads its ad's listeners at callback time, so a listener set later still receives the
 * following events.
 */
class DrawInteractionCallback(
    private val ad: DrawStreamAdExpress
) : KsDrawAd.AdInteractionListener {

    override fun onAdClicked() {
        ad.interactionListener?.onAdClicked()
    }

    override fun onAdShow() {
        ad.interactionListener?.onAdShow()
        AdLog.logger.logPresent(ad.proxy.tag, 9)
    }

    override fun onVideoPlayEnd() {
        ad.videoListener?.onVideoAdComplete()
    }

    override fun onVideoPlayError() {
        ad.videoListener?.onVideoAdError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.D_STM_KS_VIDEO_ERROR), 0)
    }

    override fun onVideoPlayPause() {
        ad.videoListener?.onVideoAdPaused()
    }

    override fun onVideoPlayResume() {
        // Resume is reported with the same onVideoAdStartPlay call as a first start, so listeners
        // cannot tell the two apart.
        ad.videoListener?.onVideoAdStartPlay()
    }

    override fun onVideoPlayStart() {
        ad.videoListener?.onVideoAdStartPlay()
    }

}
