package com.brabevel.yesdk.comm.platform.pangle

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdInteractionListener
import com.brabevel.yesdk.listener.UEVideoListener

/**
 * Thin wrapper over one TTNativeExpressAd. The listener setters store the listener on the proxy
 * first and then attach the callback, so the callback never reads an unset lateinit field.
 */
internal class CsjStreamExpressAd (
    private val ad:TTNativeExpressAd,
    private val proxy: CsjDrawStreamProxy
) : StreamAdExpress {
    override fun getStreamView() = ad.expressAdView

    override fun render() {
        ad.render()
    }

    override fun getImgMode() = ad.imageMode

    override fun destroy() {
        ad.destroy()
    }

    override fun setStreamAdInteractionListener(listener: StreamAdInteractionListener) {
        proxy.interactionListener = listener
        ad.setExpressInteractionListener(proxy.createInteractionCallback())
    }

    override fun setStreamVideoAdListener(videoListener: UEVideoListener) {
        proxy.videoListener = videoListener
        ad.setVideoAdListener(proxy.createVideoCallback())
    }
}
