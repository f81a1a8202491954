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

    private var adNative: TTAdNative? = null
    /**
     * This same list object is what onAdLoaded hands to the host.
     */
    private val adList = ArrayList<StreamAdExpress>()

    /**
     * Listeners are stored on the adapter rather than on each wrapper, so every ad from this
     * adapter reports to whichever listener was set last. The callback classes read these fields
     * when an event fires, so a listener swapped in later takes effect without registering again.
     */
    private var dislikeListener: DislikeListener? = null
    private var videoListener: UEVideoListener? = null
    private var interactionListener: StreamAdInteractionListener? = null

    override fun load(id: String) {
        // A new native loader is created on every load call, taken from the shared SDK holder.
        adNative = TtSdkHolder.getAdManager().createAdNative(context)
        // The ad count and the accepted express view size come from the placement. Deep links are
        // always requested.
        val adSlot = AdSlot.Builder()
                .setCodeId(id)
                .setAdCount(mPlacement.adCount)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(mPlacement.width, mPlacement.height)
                .build()
        adNative?.loadNativeExpressAd(adSlot, createAdListener())
    }

    //region 广告事件回调
    private fun createInteractionCallback(): InteractionCallback {
        return InteractionCallback(this)
    }

    /**
     * This is a nested class, not an inner one, so it gets the adapter passed in. It forwards each
     * SDK event to the adapter's current listener and does nothing when none is set.
     */
    class InteractionCallback(private val adapter: CsjStreamAdapter) : TTNativeExpressAd.ExpressAdInteractionListener {
        override fun onAdClicked(view: View?, type: Int) {
            adapter.interactionListener?.onAdClicked()
        }

        override fun onAdShow(v: View?, type: Int) {
            // Exposure is logged before the host listener is told.
            AdLog.logger.logPresent(adapter.tag, 1)
            adapter.interactionListener?.onAdShow()
        }

        override fun onRenderFail(v: View?, msg: String?, code: Int) {
            adapter.interactionListener?.onRenderFailed(code, msg)
        }

        override fun onRenderSuccess(v: View?, width: Float, height: Float) {
            adapter.interactionListener?.onRenderSuccess()
        }
    }
    //endregion

    //region 视频播放回调
    private fun createVideoCallback(): VideoCallback {
        return VideoCallback(this)
    }

    class VideoCallback(private val adapter: CsjStreamAdapter) :TTNativeExpressAd.ExpressVideoAdListener {

        override fun onClickRetry() {
            adapter.videoListener?.onClickRetry()
        }

        override fun onProgressUpdate(current: Long, duration: Long) {
            adapter.videoListener?.onProgressUpdate(current, duration)
        }

        override fun onVideoAdComplete() {
            adapter.videoListener?.onVideoAdComplete()
        }

        override fun onVideoAdContinuePlay() {
            adapter.videoListener?.onVideoAdStartPlay()
        }

        override fun onVideoAdPaused() {
            adapter.videoListener?.onVideoAdPaused()
        }

        override fun onVideoAdStartPlay() {
            adapter.videoListener?.onVideoAdStartPlay()
        }

        override fun onVideoError(errorCode: Int, extraCode: Int) {
            adapter.videoListener?.onVideoAdError(errorCode, extraCode)
        }

        override fun onVideoLoad() {
            adapter.videoListener?.onVideoAdLoad()
        }
    }
    //endregion

    //region 用户点击叉以后的反馈
    private fun createDislikeCallback(): DislikeCallback {
        return DislikeCallback(this)
    }

    class DislikeCallback(private val adapter: CsjStreamAdapter) : TTAdDislike.DislikeInteractionCallback {
        override fun onCancel() {
            adapter.dislikeListener?.onCancel()
        }

        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
            adapter.dislikeListener?.onSelected(position, value, enforce)
        }

        override fun onShow() {
            adapter.dislikeListener?.onShow()
        }

    }
    //endregion

    //region 广告事件监听者
    private fun createAdListener(): TTAdNative.NativeExpressAdListener {
        return object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                mEvent.onError(1, code, message)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // Only a null list counts as no data. An empty list still goes on to onAdLoaded.
                if (ads == null) {
                    mAdListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.STM_TT_NO_DATA), "没有广告数据")
                    return
                }

                // Each SDK ad is wrapped, so the host only ever sees StreamAdExpress.
                for (ad in ads) {
                    val adWrapper = createAdWrapper(ad)
                    adList.add(adWrapper)
                }

                mAdListener.onAdLoaded(adList)
            }
        }
    }
    //endregion

    private fun createAdWrapper(ad: TTNativeExpressAd): ExpressAdWrapper {
        return ExpressAdWrapper(ad, this)
    }

    /**
     * This is a thin pass-through over one SDK ad. Each setter stores the host listener on the
     * adapter and registers a fresh callback object with this ad.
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
            super.setDownloadConfirmListener()
        }

        override fun setStreamAdDislikeCallback(dislikeListener: DislikeListener) {
            adapter.dislikeListener = dislikeListener
            // The dislike dialog is bound to the adapter's context, not to a context supplied by
            // the host.
            ad.setDislikeCallback(adapter.context, adapter.createDislikeCallback())
        }

        override fun setStreamAdInteractionListener(interactionListener: StreamAdInteractionListener) {
            adapter.interactionListener = interactionListener
            ad.setExpressInteractionListener(adapter.createInteractionCallback())
        }

        override fun setStreamVideoAdListener(listener: UEVideoListener) {
            adapter.videoListener = listener
            ad.setVideoAdListener(adapter.createVideoCallback())
        }

        @Deprecated("")
        override fun setDownloadConfirmListener(listener: UEDownloadConfirmListener) {
            super.setDownloadConfirmListener(listener)
        }
    }

}
