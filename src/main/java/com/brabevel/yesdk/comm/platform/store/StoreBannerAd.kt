/*
 * Serves a banner from the SDK's own ad service. startLoad checks the id, builds an AdOverlayView
 * with a listener and then requests the ad; the success callback shows the returned file in that
 * overlay and stores the link, tag and an AdEventTracker in fields. The overlay's callbacks are
 * forwarded to mAdListener or mEvent. Shown and clicked events are reported through the tracker
 * only after a tag has arrived. onAdClosed cancels the impression timer, releases the overlay
 * through destroy and then tells the host.
 */
package com.brabevel.yesdk.comm.platform.store

import android.view.View
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.CustomAdMode
import com.brabevel.yesdk.comm.core.AdEventTracker
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.core.view.AdOverlayView
import com.brabevel.yesdk.comm.core.view.YYWebViewActivity
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.CountdownTimer

internal class StoreBannerAd : YYBannerProxy() {
    private var overlayView: AdOverlayView? = null
    /**
     * Comes from the response; while it is null, no shown or click events are reported.
     */
    private var tag: String? = null
    private var reporter: AdEventTracker? = null
    /**
     * Set on the first reported click, so later clicks still open the link but are not reported
     * again.
     */
    private var clicked: Boolean = false
    private var adLink: String = ""

    override fun destroy() {
        overlayView?.release()
        overlayView = null
    }

    override fun startLoad(id: String?) {
        // Null, empty and whitespace ids fail at once with NO_DATA, before any view is built or
        // request sent.
        if (id.isNullOrBlank()) {
            AdLog.logger.error("$logTag Something happened ,THE ad id is null")
            mEvent?.onError(10, PlatformErrorCode.NO_DATA.code, "数据请求或解析失败")
            return
        }
        overlayView = AdOverlayView(context, mPlacement.width, mPlacement.height, createAdListener())
        requestAd(id)
    }

    private fun requestAd(id: String) {
        AdServices.getInstance().fetchCustomAd(context, id, "3", object :
            ResultCallback<CustomAdMode>() {
            override fun success(result: CustomAdMode?) {
                if (result != null) {
                    // A null link becomes an empty string, which onAdClicked treats as nothing to
                    // open.
                    adLink = result.ad_link ?: ""
                    overlayView?.apply {
                        showResource(result.ad_file, 10)
                    }
                    reporter = AdEventTracker(context, mPlacement.adID, typeCode)
                    this@StoreBannerAd.tag = result.tag
                } else {
                    mEvent?.onError(10, PlatformErrorCode.NO_DATA.code,
                        "数据请求或解析失败"
                    )
                }
            }

            override fun error(errType: Int, errCode: Int, errMsg: String?) {
                // Only the CODE_FAILED and CODE_ERROR types reach mEvent; any other errType ends
                // without a callback.
                when (errType) {
                    ApiResponse.CODE_FAILED -> {
                        mEvent?.onError(10, errCode, errMsg)
                    }
                    ApiResponse.CODE_ERROR -> {
                        mEvent?.onError(10, errCode, errMsg)
                    }
                }
            }
        })
    }

    private fun createAdListener(): BaseListener.AdListener {
        // Declared outside the listener object so onAdShown can store the timer and onAdClosed can
        // cancel it.
        var timer: CountdownTimer? = null
        return object : BaseListener.AdListener {
            override fun onShowAdOverLay() {
                mAdListener?.onShowAdOverLay()
            }

            override fun attachView(view: View?) {
                mAdListener?.onLoaded(view)
            }

            override fun onError(errorCode: Int?, msg: String?) {
                mEvent?.onError(10, errorCode, msg)
            }

            override fun onAdShown(position: String?, size: String?) {
                mAdListener?.onShow()
                AdLog.logger.logPresent(logTag, 10)
                // Event 1 carries the show position and size and is sent from the timer's block,
                // only when the response had a tag.
                tag?.apply {
                    timer = CountdownTimer(1000, {
                        AdLog.logger.debug("Display coordinates: $position")
                        reporter?.recordEvent(10, 1, this, position, size)
                    })
                }
            }

            override fun onAdClosed() {
                timer?.cancel()
                destroy()
                mAdListener?.onClosed()
            }

            override fun onAdClicked(position: String?, size: String?) {
                mAdListener?.onClicked()
                if (adLink.isNotBlank()) YYWebViewActivity.start(context, adLink)
                mAdListener?.onShowAdOverLay()
                // A click that arrives before the tag is not reported and leaves clicked false, so
                // a later click can still be counted.
                if (!clicked) {
                    tag?.apply {
                        AdLog.logger.debug("click coordinates ," + position)
                        reporter?.recordEvent(10, 2, this, position, size)
                        clicked = true
                    }
                }
            }
        }
    }
}
