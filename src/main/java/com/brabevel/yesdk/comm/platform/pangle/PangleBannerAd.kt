/*
 * Loads a Pangle express banner through TtSdkHolder's ad manager and adapts it to YYBannerProxy.
 * startLoad rejects a null or empty id. load requests one ad sized by the placement, then renders
 * the first returned ad and gives it interaction and dislike listeners. The banner view reaches
 * mAdListener only when rendering succeeds. Request errors go to mEvent, while render errors go to
 * mAdListener. destroy releases the ad held from the latest successful load.
 */
package com.brabevel.yesdk.comm.platform.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.comm.holder.TtSdkHolder
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog

/** Banner 广告平台 */
class PangleBannerAd : YYBannerProxy() {
    private var adNative: TTAdNative? = null
    private var adSlot: AdSlot? = null
    private var expressAd: TTNativeExpressAd? = null

    override fun destroy() {
        expressAd?.destroy()
    }

    override fun startLoad(id: String?) {
        if (!id.isNullOrEmpty()) {
            load(id)
        } else {
            AdLog.logger.error("$logTag C Module The Initial Id is Null")
            // An invalid id is reported with a fixed code and message, and no request is made.
            mEvent?.onError(1, 8100, "Internal Error")
        }
    }

    private fun load(id: String) {
        adNative = TtSdkHolder.getAdManager().createAdNative(context)
        val builder = AdSlot.Builder()
        builder.setCodeId(id)
        builder.setAdCount(1)
        // The placement width and height are passed as floats for the express view size.
        builder.setExpressViewAcceptedSize(mPlacement.width.toFloat(), mPlacement.height.toFloat())
        adSlot = builder.build()
        adNative?.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                // The platform's own code and message are forwarded unchanged.
                mEvent?.onError(1, code, message)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // A null or empty list is reported as no data.
                if (ads == null || ads.size == 0) {
                    val error = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                    mEvent?.onError(1, error.code, error.msg)
                    return
                }
                expressAd = ads[0]
                // A carousel banner rotates every 30000 ms (30 * 1000).
                if (mPlacement.isCarousel) {
                    expressAd?.setSlideIntervalTime(30 * 1000)
                }
                // Rendering starts before the listeners are attached; its outcome arrives through
                // onRenderSuccess or onRenderFail.
                expressAd?.render()
                setInteractionListener(expressAd)
            }
        })
    }

    private fun setInteractionListener(ad: TTNativeExpressAd?) {
        ad?.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
            override fun onAdClicked(
                view: View?,
                type: Int
            ) {
                mAdListener.onClicked()
            }

            override fun onAdDismiss() {
                mAdListener.onClosed()
            }

            override fun onAdShow(
                view: View?,
                type: Int
            ) {
                AdLog.logger.logPresent(logTag, 1)
                mAdListener.onShow()
            }

            override fun onRenderFail(
                view: View?,
                msg: String?,
                code: Int
            ) {
                // Render failures bypass mEvent and carry the platform's code and message straight
                // to mAdListener.
                mAdListener.onError(code, msg)
            }

            override fun onRenderSuccess(
                view: View?,
                width: Float,
                height: Float
            ) {
                // The rendered banner view is handed over as loaded at this point.
                mAdListener.onLoaded(view)
            }
        })
        // The dislike callback needs a non-null ad and is bound to the proxy's context.
        if (ad != null) {
            setDislikeCallback(ad)
        }
    }

    private fun setDislikeCallback(ad: TTNativeExpressAd) {
        ad.setDislikeCallback(context, object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(
                position: Int,
                value: String?,
                enforce: Boolean
            ) {
                // The chosen option's position and text are passed on, and the enforce flag is
                // dropped.
                mAdListener.onDislikeSelected(position, value)
            }

            override fun onCancel() {
                mAdListener.onDislikeCanceled()
            }

            override fun onShow() {
                mAdListener.onDislikeShow()
            }
        })
    }
}
