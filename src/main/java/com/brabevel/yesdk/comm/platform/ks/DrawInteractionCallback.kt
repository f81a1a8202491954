package com.brabevel.yesdk.comm.platform.ks

import com.kwad.sdk.api.KsDrawAd
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog

/**
 * Reads the proxy's listeners at callback time, so a listener set later still receives the
 * following events.
 */
class DrawInteractionCallback(
    private val proxy: KsDrawStreamProxy
) : KsDrawAd.AdInteractionListener {

    override fun onAdClicked() {
        proxy.interactionListener?.onAdClicked()
    }

    override fun onAdShow() {
        proxy.interactionListener?.onAdShow()
        AdLog.logger.logPresent(proxy.logTag, 9)
    }

    override fun onVideoPlayEnd() {
        proxy.videoListener?.onVideoAdComplete()
    }

    override fun onVideoPlayError() {
        // Uses a fixed mapped code with extra 0, because the callback carries no error detail.
        proxy.videoListener?.onVideoAdError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.D_STM_KS_VIDEO_ERROR), 0)
    }

    override fun onVideoPlayPause() {
        proxy.videoListener?.onVideoAdPaused()
    }

    /**
     * Resume is reported as start play, so listeners cannot tell a resume from the first start.
     */
    override fun onVideoPlayResume() {
        proxy.videoListener?.onVideoAdStartPlay()
    }

    override fun onVideoPlayStart() {
        proxy.videoListener?.onVideoAdStartPlay()
    }

}
