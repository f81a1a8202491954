/*
 * Loads express feed ads from the com.qq.e SDK for one placement and wraps each returned view as a
 * StreamAdExpress. load builds a NativeExpressAD with a single listener. That listener collects
 * the wrapped items, hands them to mAdListener, and routes each view's render, exposure, click and
 * close events to the interaction listener on the item that holds the view. Video callbacks go
 * through a GdtVideoListener per item. Set an item's interaction listener before calling render,
 * or its render result is lost.
 */
package com.brabevel.yesdk.comm.platform.gdt

import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.util.AdError
import com.brabevel.yesdk.comm.event.YYStreamProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdInteractionListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.listener.UEVideoListener
import com.brabevel.yesdk.utils.AdLog

class GdtStreamAd : YYStreamProxy() {
    private var nativeAd: NativeExpressAD? = null

    override fun load(id: String) {
        // The height is taken as -2 when the placement height converts to 0, otherwise as given: a
        // placement height of 0 gives ADSize(width, -2), and 250 gives ADSize(width, 250).
        val height = if (mPlacement.height.toInt() == 0) -2 else mPlacement.height.toInt()
        val adSize = ADSize(mPlacement.width.toInt(), height)
        // Each load replaces nativeAd, and the one listener built here serves every view returned
        // by this request, passing each view's events to the listener set on its own item.
        nativeAd = NativeExpressAD(context, adSize, id, createAdListener())
        // Video autoplays muted and only under the Wi-Fi policy, while the detail page plays with
        // sound.
        nativeAd?.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setDetailPageMuted(false).build()
        )
        // Asks for mPlacement.adCount ads; the views that arrive come back together in one
        // onADLoaded call.
        nativeAd?.loadAD(mPlacement.adCount)
    }

    private fun createVideoListener(videoListener: UEVideoListener): GdtVideoListener {
        return GdtVideoListener(videoListener)
    }

    private fun createAdListener(): NativeExpressAD.NativeExpressADListener {
        return object : NativeExpressAD.NativeExpressADListener {
            /**
             * Grows with every onADLoaded call on this listener and is searched by view identity,
             * so events for a view that is not in it are dropped.
             */
            private val items = ArrayList<StreamAdExpress>()

            /** The listener set on the item that wraps this view. */
            private fun listenerOf(view: NativeExpressADView?) =
                (items.firstOrNull { it.getStreamView() === view } as GdtStreamAdView?)?.interactionListener

            /**
             * A null list is reported to mAdListener as a no-data error, but an empty list still
             * goes to onAdLoaded with whatever items are held.
             */
            override fun onADLoaded(list: MutableList<NativeExpressADView>?) {
                if (list == null) {
                    AdLog.logger.error(
                        tag + " Module-Gdt:" + ErrorCodeMapper.toErrorCode(PlatformErrorCode.STM_TX_NO_DATA) + " msg: " + "无广告数据返回"
                    )
                    mAdListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.STM_TX_NO_DATA), "无广告数据返回")
                } else {
                    // Each load has its own listener and list, so views from an earlier load are
                    // not handed on again.
                    list.forEach {
                        items.add(newStreamAd(it))
                    }
                    // The same ArrayList is handed over on every call, so items added later also
                    // appear in a list the receiver already has.
                    mAdListener.onAdLoaded(items)
                }
            }

            override fun onRenderFail(nativeExpressADView: NativeExpressADView?) {
                AdLog.logger.error(
                    tag + " Module-Gdt:" + ErrorCodeMapper.toErrorCode(PlatformErrorCode.STM_TX_RENDER_FAILED) + " msg: " + "广告渲染失败"
                )
                // Dropped until a listener is set on the view's item.
                listenerOf(nativeExpressADView)?.onRenderFailed(
                    ErrorCodeMapper.toErrorCode(PlatformErrorCode.STM_TX_RENDER_FAILED),
                    "广告渲染失败"
                )
            }

            override fun onRenderSuccess(nativeExpressADView: NativeExpressADView?) {
                listenerOf(nativeExpressADView)?.onRenderSuccess()
            }

            override fun onADExposure(nativeExpressADView: NativeExpressADView?) {
                AdLog.logger.logPresent(tag, 2)
                listenerOf(nativeExpressADView)?.onAdShow()
            }

            override fun onADClicked(nativeExpressADView: NativeExpressADView?) {
                listenerOf(nativeExpressADView)?.onAdClicked()
            }

            override fun onADClosed(nativeExpressADView: NativeExpressADView?) {
                listenerOf(nativeExpressADView)?.onAdClosed()
            }

            /**
             * Leaving the app is not reported to any listener.
             */
            override fun onADLeftApplication(nativeExpressADView: NativeExpressADView?) {
            }

            /**
             * Unlike a null list in onADLoaded, a failed request is reported through mEvent with
             * the SDK's code and message, and both are null when no AdError is given.
             */
            override fun onNoAD(error: AdError?) {
                mEvent.onError(2, error?.errorCode, error?.errorMsg)
            }
        }
    }

    private fun newStreamAd(adView: NativeExpressADView): GdtStreamAdView {
        return GdtStreamAdView(adView)
    }

    /**
     * Ties one SDK view to the listener that listenerOf looks up, and forwards destroy and render
     * straight to that view.
     */
    inner class GdtStreamAdView(private val adView: NativeExpressADView) : StreamAdExpress {
        var interactionListener: StreamAdInteractionListener? = null

        override fun getStreamView(): NativeExpressADView = adView

        override fun destroy() {
            adView.destroy()
        }

        override fun render() {
            adView.render()
        }

        override fun setDownloadConfirmListener() {
            // Hands the SDK's activity, dialog URL and confirm callback to setDownloadDialog, and
            // ignores the second argument.
            adView.setDownloadConfirmListener { activity, _, dialogUrl, confirmCallback ->
                setDownloadDialog(activity, dialogUrl, confirmCallback)
            }
        }

        override fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {
            adView.setDownloadConfirmListener { _, _, _, _ ->
                // no-op: the supplied listener is not forwarded
            }
        }

        override fun setStreamAdInteractionListener(listener: StreamAdInteractionListener) {
            interactionListener = listener
        }

        override fun setStreamVideoAdListener(videoListener: UEVideoListener) {
            adView.setMediaListener(createVideoListener(videoListener))
        }

        /**
         * Always -1 for this platform, whatever the view holds.
         */
        override fun getImgMode() = -1
    }

    /**
     * Forwards start, ready, pause, completion and errors to the UEVideoListener; init, loading,
     * caching and page open or close are ignored.
     */
    inner class GdtVideoListener(private val videoListener: UEVideoListener) : NativeExpressMediaListener {
        override fun onVideoComplete(p0: NativeExpressADView?) {
            videoListener.onVideoAdComplete()
        }

        override fun onVideoInit(p0: NativeExpressADView?) {
        }

        override fun onVideoError(p0: NativeExpressADView?, p1: AdError?) {
            // Passes the SDK error code, or 2403 when no AdError arrives, and always 2403 as the
            // second argument.
            videoListener.onVideoAdError(p1?.errorCode ?: 2403, 2403)
        }

        override fun onVideoLoading(p0: NativeExpressADView?) {
        }

        override fun onVideoPageClose(p0: NativeExpressADView?) {
        }

        override fun onVideoStart(p0: NativeExpressADView?) {
            videoListener.onVideoAdStartPlay()
        }

        override fun onVideoReady(p0: NativeExpressADView?, p1: Long) {
            videoListener.onVideoAdLoad()
        }

        override fun onVideoPause(p0: NativeExpressADView?) {
            videoListener.onVideoAdPaused()
        }

        override fun onVideoPageOpen(p0: NativeExpressADView?) {
        }

        override fun onVideoCached(p0: NativeExpressADView?) {
        }
    }

}
