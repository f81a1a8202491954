/*
 * Exposes one loaded Pangle express draw ad as a StreamAdExpress, passing each display and
 * lifecycle call straight to the wrapped ad.
 */
package com.brabevel.yesdk.comm.platform.pangle

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdInteractionListener
import com.brabevel.yesdk.listener.UEVideoListener

/**
 * Thin wrapper over one TTNativeExpressAd. Each listener setter attaches a callback that holds
 * that listener.
 */
internal class CsjStreamExpressAd (
    private val ad:TTNativeExpressAd,
    private val proxy: CsjDrawStreamProxy
) : StreamAdExpress {
    override fun getStreamView() = ad.expressAdView

    override fun render() {
        // The render outcome comes back only through the callback set by
        // setStreamAdInteractionListener, as onRenderSuccess or onRenderFailed.
        ad.render()
    }

    override fun getImgMode() = ad.imageMode

    override fun destroy() {
        ad.destroy()
    }

    override fun setStreamAdInteractionListener(listener: StreamAdInteractionListener) {
        ad.setExpressInteractionListener(proxy.createInteractionCallback(listener))
    }

    override fun setStreamVideoAdListener(videoListener: UEVideoListener) {
        ad.setVideoAdListener(proxy.createVideoCallback(videoListener))
    }
}
