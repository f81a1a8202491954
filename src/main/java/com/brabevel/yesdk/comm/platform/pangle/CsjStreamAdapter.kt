/*
 * Loads Pangle native express feed ads and hands each one to the host wrapped as a
 * StreamAdExpress. load gets a TTAdNative from TtSdkHolder and asks for mPlacement.adCount ads at
 * the placement's width and height. The answer reaches the listener built by createAdListener,
 * which wraps every ad in an ExpressAdWrapper. The host then works through the wrapper: its
 * setters register interaction, video and dislike callbacks that relay SDK events to the host's
 * listeners, and render and destroy pass straight to the SDK ad. Load errors go to mEvent; a null
 * answer goes to mAdListener.
 */
package com.brabevel.yesdk.comm.platform.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.brabevel.yesdk.comm.event.YYStreamProxy
import com.brabevel.yesdk.comm.holder.TtSdkHolder
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.listener.DislikeListener
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdInteractionListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.listener.UEVideoListener
import com.brabevel.yesdk.utils.AdLog

/**
 * 穿山甲信息流广告适配器
 */
class CsjStreamAdapter : YYStreamProxy() {

    /**
     * Replaced on each load by a new instance made from the shared ad manager.
     */
    private var adNative: TTAdNative? = null
    /**
     * A fresh list for each load's answer; this list object is what onAdLoaded hands to the host.
     */
    private var adList = ArrayList<StreamAdExpress>()

    override fun load(id: String) {
        adNative = TtSdkHolder.getAdManager().createAdNative(context)
        val adSlot = AdSlot.Builder()
                .setCodeId(id)
                .setAdCount(mPlacement.adCount)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(mPlacement.width, mPlacement.height)
                .build()
        adNative?.loadNativeExpressAd(adSlot, createAdListener())
    }

    //region 广告事件回调
    private fun createInteractionCallback(listener: StreamAdInteractionListener): InteractionCallback {
        // The adapter is passed in so that the callback can log presentation under the adapter's
        // tag.
        return InteractionCallback(this, listener)
    }

    /**
     * This is a nested class, not an inner one, so it gets the adapter passed in. It forwards each
     * SDK event of one ad to the listener set on that ad.
     */
    class InteractionCallback(private val adapter: CsjStreamAdapter, private val interactionListener: StreamAdInteractionListener) : TTNativeExpressAd.ExpressAdInteractionListener {
        override fun onAdClicked(view: View?, type: Int) {
            interactionListener.onAdClicked()
        }

        override fun onAdShow(v: View?, type: Int) {
            // The show is logged under the adapter's tag before the host listener is told.
            AdLog.logger.logPresent(adapter.tag, 1)
            interactionListener.onAdShow()
        }

        override fun onRenderFail(v: View?, msg: String?, code: Int) {
            // The SDK gives the message first and then the code; the host listener takes the code
            // first and then the message.
            interactionListener.onRenderFailed(code, msg)
        }

        override fun onRenderSuccess(v: View?, width: Float, height: Float) {
            interactionListener.onRenderSuccess()
        }
    }
    //endregion

    //region 视频播放回调
    private fun createVideoCallback(listener: UEVideoListener): VideoCallback {
        return VideoCallback(listener)
    }

    /**
     * Relays the video playback events of one ad to the host's UEVideoListener, one host call per
     * SDK event.
     */
    class VideoCallback(private val videoListener: UEVideoListener) :TTNativeExpressAd.ExpressVideoAdListener {

        override fun onClickRetry() {
            videoListener.onClickRetry()
        }

        /**
         * Progress is passed on unchanged as the current position and the total duration.
         */
        override fun onProgressUpdate(current: Long, duration: Long) {
            videoListener.onProgressUpdate(current, duration)
        }

        override fun onVideoAdComplete() {
            videoListener.onVideoAdComplete()
        }

        override fun onVideoAdContinuePlay() {
            videoListener.onVideoAdStartPlay()
        }

        override fun onVideoAdPaused() {
            videoListener.onVideoAdPaused()
        }

        override fun onVideoAdStartPlay() {
            videoListener.onVideoAdStartPlay()
        }

        override fun onVideoError(errorCode: Int, extraCode: Int) {
            videoListener.onVideoAdError(errorCode, extraCode)
        }

        override fun onVideoLoad() {
            videoListener.onVideoAdLoad()
        }
    }
    //endregion

    //region 用户点击叉以后的反馈
    private fun createDislikeCallback(listener: DislikeListener): DislikeCallback {
        return DislikeCallback(listener)
    }

    /**
     * Relays the dislike dialog events of one ad to the host's DislikeListener, passing the chosen
     * position, value and enforce flag unchanged.
     */
    class DislikeCallback(private val dislikeListener: DislikeListener) : TTAdDislike.DislikeInteractionCallback {
        override fun onCancel() {
            dislikeListener.onCancel()
        }

        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
            dislikeListener.onSelected(position, value, enforce)
        }

        override fun onShow() {
            dislikeListener.onShow()
        }

    }
    //endregion

    //region 广告事件监听者
    private fun createAdListener(): TTAdNative.NativeExpressAdListener {
        return object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                // Load failures go to mEvent, not to mAdListener, with the SDK's code and message.
                mEvent.onError(1, code, message)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // Only a null list is reported as no data; an empty list still reaches onAdLoaded
                // as an empty adList.
                if (ads == null) {
                    mAdListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.STM_TT_NO_DATA), "没有广告数据")
                    return
                }

                // Each SDK ad is wrapped, so the host only ever sees StreamAdExpress; ads of an
                // earlier load are not handed on again.
                adList = ArrayList()
                for (ad in ads) {
                    val adWrapper = createAdWrapper(ad)
                    adList.add(adWrapper)
                }

                // The host gets the whole batch in one call; for example, 3 ads returned give one
                // onAdLoaded call holding 3 wrappers.
                mAdListener.onAdLoaded(adList)
            }
        }
    }
    //endregion

    private fun createAdWrapper(ad: TTNativeExpressAd): ExpressAdWrapper {
        // Each wrapper keeps the adapter so that its setters can use the adapter's context and
        // callback factories.
        return ExpressAdWrapper(ad, this)
    }

    /**
     * This is a thin pass-through over one SDK ad. Each setter registers with this ad a fresh
     * callback object that holds the host listener.
     */
    class ExpressAdWrapper(private val ad: TTNativeExpressAd, private val adapter: CsjStreamAdapter) : StreamAdExpress {

        override fun destroy() {
            ad.destroy()
        }

        override fun getImgMode(): Int {
            return ad.imageMode
        }

        override fun getStreamView(): View? {
            return ad.expressAdView
        }

        override fun render() {
            ad.render()
        }

        override fun setDownloadConfirmListener() {
            // Both download-confirm setters defer to the StreamAdExpress default implementation,
            // and nothing here touches the SDK ad.
            super.setDownloadConfirmListener()
        }

        override fun setStreamAdDislikeCallback(dislikeListener: DislikeListener) {
            // The dislike dialog is bound to the adapter's context, not to any context supplied by
            // the host.
            ad.setDislikeCallback(adapter.context, adapter.createDislikeCallback(dislikeListener))
        }

        override fun setStreamAdInteractionListener(interactionListener: StreamAdInteractionListener) {
            // Each call registers a new InteractionCallback with the SDK ad, carrying the listener
            // given here.
            ad.setExpressInteractionListener(adapter.createInteractionCallback(interactionListener))
        }

        override fun setStreamVideoAdListener(listener: UEVideoListener) {
            // Each call registers a new VideoCallback with the SDK ad, carrying the listener given
            // here.
            ad.setVideoAdListener(adapter.createVideoCallback(listener))
        }

        @Deprecated("")
        override fun setDownloadConfirmListener(listener: UEDownloadConfirmListener) {
            super.setDownloadConfirmListener(listener)
        }
    }

}
