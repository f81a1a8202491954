/*
 * Wraps one KsDrawAd as a StreamAdExpress, supplying its view and material type and holding the
 * listeners that DrawInteractionCallback reads when SDK events arrive. The SDK-side callback is
 * attached only in setStreamAdInteractionListener, so video events reach videoListener only after
 * that call has been made.
 */
package com.brabevel.yesdk.comm.platform.ks

import android.view.View
import com.kwad.sdk.api.KsDrawAd
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdInteractionListener
import com.brabevel.yesdk.listener.UEVideoListener
import com.brabevel.yesdk.utils.AdLog

class DrawStreamAdExpress(
    private val ad: KsDrawAd,
    internal val proxy: KsDrawStreamProxy
) : StreamAdExpress {
    internal var videoListener: UEVideoListener? = null
    internal var interactionListener: StreamAdInteractionListener? = null

    override fun getStreamView(): View? =
        ad.getDrawView(proxy.context)

    override fun getImgMode(): Int =
        ad.materialType

    /**
     * Reports render success at once and synchronously; with no interaction listener it only logs
     * the error.
     */
    override fun render() {
        if (interactionListener == null) {
            AdLog.logger.error("Unregistered StreamAdInteractionListener, Unable to give callback")
        }
        interactionListener?.onRenderSuccess()
    }

    override fun destroy() {
        // nothing
    }

    override fun setStreamVideoAdListener(videoListener: UEVideoListener) {
        this.videoListener = videoListener
    }

    override fun setStreamAdInteractionListener(listener: StreamAdInteractionListener) {
        interactionListener = listener
        ad.setAdInteractionListener(DrawInteractionCallback(this))
    }
}
