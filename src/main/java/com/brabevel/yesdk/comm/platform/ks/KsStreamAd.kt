/*
 * Loads feed ads for a numeric placement id and wraps each returned KsFeedAd as a StreamAdExpress
 * for the host listener. load builds the request from the id and the placement's ad count. On
 * success it applies one video play config to every ad, wraps each one and reports the accumulated
 * adList. When a host gives a wrapper a StreamAdInteractionListener, the wrapper keeps it for
 * render and also installs a KsInteractionListener adapter on the feed ad, which forwards the ad's
 * click, show and dislike callbacks to that host listener.
 */
package com.brabevel.yesdk.comm.platform.ks

import android.view.View
import com.kwad.sdk.api.KsAdVideoPlayConfig
import com.kwad.sdk.api.KsFeedAd
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.brabevel.yesdk.comm.event.YYStreamProxy
import com.brabevel.yesdk.comm.holder.KsSdkHolder
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdInteractionListener
import com.brabevel.yesdk.utils.AdLog

class KsStreamAd:YYStreamProxy() {
    override fun load(id: String) {
        // id.toLong() throws NumberFormatException for a non-numeric id, before any request is
        // sent.
        val scene = KsScene.Builder(id.toLong())
            .adNum(mPlacement.adCount)//请求ad的数量
            .build()
        KsSdkHolder.getLoadManager().loadFeedAd(scene, object : KsLoadManager.FeedAdListener{
            override fun onError(code: Int, msg: String?) {
                //9 为快手平台编号
                mEvent.onError(9,code, msg)
            }

            override fun onFeedAdLoad(feedAdList: MutableList<KsFeedAd>?) {
                // A null or empty result goes to mAdListener with the mapped no-data code, and
                // adList is left unchanged.
                if (feedAdList == null || feedAdList.isEmpty()) {
                    mAdListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.STM_KS_NO_DATA),"没有广告数据")
                    return
                }
                // One config object is built per successful load and shared by every ad in that
                // batch.
                val config = KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(false)  //默认静音播放
                    .dataFlowAutoStart(true)  //非WiFi环境下自动播放
                    .build()
                for (ad in feedAdList){
                    ad.setVideoPlayConfig(config)
                    val expressAd=wrapAd(ad)
                    adList.add(expressAd)
                }
                // The listener receives the adList field itself, so it holds the entries from
                // every successful load on this instance, not only this batch.
                mAdListener.onAdLoaded(adList)
            }
        })
    }
    private fun wrapAd(ad: KsFeedAd):KsExpressAd{
        return KsExpressAd(ad, this)
    }

    private val adList=ArrayList<StreamAdExpress>()
    /**
     * It takes the host explicitly; each wrapped ad keeps the listener set on it.
     */
    inner class KsExpressAd(private val ad:KsFeedAd,private val host:KsStreamAd):
        StreamAdExpress {
        // Null until setStreamAdInteractionListener is called; render relies on it for its only
        // callback.
        private var interactionListener:StreamAdInteractionListener?=null
        override fun getImgMode(): Int {
            return ad.materialType
        }

        // Renders nothing itself. It only reports success to the registered listener, and without
        // one it logs an error and gives no callback.
        override fun render() {

            if (interactionListener==null){
                AdLog.logger.error("Unregistered StreamAdInteractionListener, Unable to give callback")
            }
            interactionListener?.onRenderSuccess()
        }

        override fun getStreamView(): View? {
            return  ad.getFeedView(host.context)
        }
        override fun destroy() {
        }
        // Calling this again replaces both the stored listener and the adapter on the feed ad.
        override fun setStreamAdInteractionListener(interaction: StreamAdInteractionListener) {
            interactionListener=interaction
            ad.setAdInteractionListener(host.createInteractionListener(interaction))
        }
    }
    private fun createInteractionListener(interaction: StreamAdInteractionListener):KsInteractionListener{
        return KsInteractionListener(interaction)
    }
    /**
     * Each callback is null-safe. Dislike is reported as onAdClosed, and the two download-tip
     * dialog events are ignored.
     */
    inner class KsInteractionListener(private val interactionListener: StreamAdInteractionListener?):KsFeedAd.AdInteractionListener{
        override fun onAdClicked() {
            interactionListener?.onAdClicked()
        }

        override fun onAdShow() {
            interactionListener?.onAdShow()
            // The presentation is logged with platform number 9 after the host has been notified.
            AdLog.logger.logPresent(tag,9)
        }

        override fun onDislikeClicked() {
            interactionListener?.onAdClosed()
        }

        override fun onDownloadTipsDialogDismiss() {
        }

        override fun onDownloadTipsDialogShow() {
        }
    }
}
