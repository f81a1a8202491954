/*
 * Loads Pangle express draw feed ads and hands them to the ad listener as StreamAdExpress
 * wrappers. load builds a slot from the placement's ad count, size and deep-link flag. The
 * listener from createLoadListener then gets the asynchronous answer: a platform error goes to
 * mEvent, a null list goes to mAdListener with a mapped no-data code, and each ad in a list is
 * wrapped. The callback builders are not used while loading; a wrapper calls them when a caller
 * sets its listeners, so each ad's events reach only the listeners set on that ad's wrapper.
 */
package com.brabevel.yesdk.comm.platform.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.brabevel.yesdk.comm.event.YYDrawStreamProxy
import com.brabevel.yesdk.comm.holder.TtSdkHolder
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdInteractionListener
import com.brabevel.yesdk.listener.UEVideoListener
import com.brabevel.yesdk.utils.AdLog

/**
 * Adapts the Pangle express draw feed to YYDrawStreamProxy. Each loaded ad is wrapped in a
 * CsjStreamExpressAd, whose callbacks from this proxy hold the listeners set on that ad.
 */
class CsjDrawStreamProxy : YYDrawStreamProxy() {

    /**
     * Each call takes a new TTAdNative from the holder and replaces the previous one. The result
     * arrives later through createLoadListener.
     */
    override fun load(id: String) {//加载广告
        adNative = TtSdkHolder.getInstance().createAdNative(context)
        val adSlot = AdSlot.Builder()
            .setCodeId(id)
            .setAdCount(mPlacement.adCount)//请求数量
            .setExpressViewAcceptedSize(mPlacement.width, mPlacement.height)//期望模板广告view的size,单位dp
            .setSupportDeepLink(true)//是否支持DeepLink,true支持直接唤起app,false不支持
            .build()
        adNative.loadExpressDrawFeedAd(adSlot, createLoadListener())
    }

    private fun createLoadListener() = object : TTAdNative.NativeExpressAdListener {
        override fun onError(code: Int, message: String) {
            // The platform's own code and message are passed on unmapped, and no ads are
            // delivered.
            mEvent.onError(1, code, message)
        }

        override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
            // Only null is mapped to the no-data error. It returns before the reassignment below,
            // so loadedAds still holds the previous answer's list.
            if (ads == null) {
                mAdListener.onError(
                    ErrorCodeMapper.toErrorCode(PlatformErrorCode.D_STM_TT_NO_DATA),
                    "没有广告数据"
                )
                return
            }
            // An empty list still reaches onAdLoaded, so the listener must cope with zero ads. Ads
            // of an earlier load are not handed on again.
            loadedAds = ArrayList()
            for (ad in ads) {
                val expressAd = wrapAd(ad)
                // This is set on the raw ad after wrapping. The wrapper only keeps a reference, so
                // the setting still reaches the ad it wraps. Example: three ads give three
                // wrappers in the same order, each with the placement's canPause.
                ad.setCanInterruptVideoPlay(mPlacement.canPause)
                loadedAds.add(expressAd)
            }
            // The listener receives this list object itself. The next answer builds a new list, so
            // a list already handed out is not changed by later loads here.
            mAdListener.onAdLoaded(loadedAds)
        }
    }

    /**
     * Returns a new Pangle video callback bound to one UEVideoListener. CsjStreamExpressAd calls
     * this each time its video listener is set.
     */
    internal fun createVideoCallback(videoListener: UEVideoListener) = object : TTNativeExpressAd.ExpressVideoAdListener {
        override fun onVideoLoad() {
            videoListener.onVideoAdLoad()
        }

        override fun onProgressUpdate(current: Long, duration: Long) {
            videoListener.onProgressUpdate(current, duration)
        }

        override fun onClickRetry() {
            videoListener.onClickRetry()
        }

        override fun onVideoAdPaused() {
            videoListener.onVideoAdPaused()
        }

        override fun onVideoAdContinuePlay() {
            videoListener.onVideoAdStartPlay()
        }

        override fun onVideoAdStartPlay() {
            videoListener.onVideoAdStartPlay()
        }

        override fun onVideoAdComplete() {
            videoListener.onVideoAdComplete()
        }

        override fun onVideoError(code: Int, extraCode: Int) {
            videoListener.onVideoAdError(code, extraCode)
        }

    }

    /**
     * Returns a new Pangle interaction callback bound to one StreamAdInteractionListener, and
     * drops the view and type arguments. CsjStreamExpressAd calls this when its interaction
     * listener is set.
     */
    internal fun createInteractionCallback(interactionListener: StreamAdInteractionListener) = object : TTNativeExpressAd.ExpressAdInteractionListener {
        override fun onAdClicked(view: View?, type: Int) {
            interactionListener.onAdClicked()
        }

        override fun onAdShow(view: View?, type: Int) {
            AdLog.logger.logPresent(tag, 1)//打印呈现
            interactionListener.onAdShow()
        }

        // Pangle gives the message before the code. The listener receives the code first, and the
        // message may be null.
        override fun onRenderFail(view: View?, message: String?, code: Int) {
            interactionListener.onRenderFailed(code, message)
        }

        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
            interactionListener.onRenderSuccess()
        }
    }

    private lateinit var adNative: TTAdNative//加载广告的对象
    private var loadedAds = ArrayList<StreamAdExpress>()//结果列表, a fresh one for each load's answer

    /**
     * Passes this proxy so the wrapper can later build its callbacks through
     * createInteractionCallback and createVideoCallback.
     */
    private fun wrapAd(ad: TTNativeExpressAd) = CsjStreamExpressAd(ad, this)

}
