/*
 * Serves an interstitial from the SDK's own ad service. loadAd sizes an InterstitialDialog and an
 * AdDialogView for the placement's orientation, hooks the dialog's cancel listener and requests
 * the ad. On success the host hears onAdLoaded, the image goes into the view, and the tag, link
 * and AdEventTracker are stored. show puts the view into the dialog only once the view reports
 * ready. timeoutTask holds the impression timer, so that a cancel, an error or destroy can stop
 * it.
 */
package com.brabevel.yesdk.comm.platform.store

import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.DensityUtils
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.CustomAdMode
import com.brabevel.yesdk.comm.core.AdEventTracker
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.core.view.AdDialogView
import com.brabevel.yesdk.comm.core.view.InterstitialDialog
import com.brabevel.yesdk.comm.core.view.YYWebViewActivity
import com.brabevel.yesdk.comm.event.YYInterstitialProxy
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.CountdownTimer

internal class StoreInterstitialAd : YYInterstitialProxy() {
    private var dialog: InterstitialDialog? = null
    private var adView: AdDialogView? = null
    private var reporter: AdEventTracker? = null
    private var tag: String? = null
    private var clicked: Boolean = false
    private var timeoutTask: CountdownTimer? = null
    private var adLink: String = ""

    override fun loadAd(id: String) {
        // Vertical placements get 345 x 629.3333 dp and others get 354 x 194.0625 dp; each is
        // converted to pixels for this screen, and the dialog and the view share that size.
        if (mPlacement.vertical) {
            val dialogWidth: Int = DensityUtils.dpToPx(context, 345f)
            val dialogHeight: Int = DensityUtils.dpToPx(context, 629.3333f)
            dialog = InterstitialDialog(context, dialogWidth, dialogHeight)
            adView = AdDialogView(context, dialogWidth, dialogHeight,
                createAdListener()
            )
        } else {
            val defWidth: Int = DensityUtils.dpToPx(context, 354f)
            val defHeight: Int = DensityUtils.dpToPx(context, 194.0625f)
            dialog = InterstitialDialog(context, defWidth, defHeight)
            adView = AdDialogView(context, defWidth, defHeight,
                createAdListener()
            )
        }
        // Dismissing the dialog then cancels the pending impression timer and tells the host
        // onAdClosed.
        dialog?.setCancelListener(createCancelListener())
        requestAd(id)
    }

    override fun show() {
        adView?.apply {
            // Before the view is ready the call returns silently, with no error reported.
            if (isReady()){
                dialog?.apply {
                    // The dialog is shown first and the view is added to it afterwards.
                    show()
                    addAdView(adView)
                }
            }
        }
    }

    override fun destroy() {
        timeoutTask?.cancel()
        dialog?.dismiss()
        adView?.release()
    }

    private fun requestAd(id: String?) {
        AdServices.getInstance().fetchCustomAd(
            context, id, "2", object :
                ResultCallback<CustomAdMode>() {

                override fun success(result: CustomAdMode?) {
                    if (result != null) {
                        // onAdLoaded fires as soon as a non-null response arrives, ahead of
                        // loadImage; onAdCached comes later through the view's listener.
                        mAdListener?.onAdLoaded()
                        adView?.apply {
                            loadImage(result.ad_file, 10)
                        }
                        reporter = AdEventTracker(context, mPlacement.adID, typeCode)
                        tag = result.tag
                        adLink = result.ad_link ?: ""
                    } else {
                        mEvent?.onError(10, PlatformErrorCode.NO_DATA.code,
                            "数据请求或解析失败"
                        )
                    }
                }

                override fun error(errType: Int, errCode: Int, errMsg: String?) {
                    // errType values other than CODE_FAILED and CODE_ERROR are dropped without a
                    // callback.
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

    private fun createAdListener(): BaseListener.CacheListener {
        return  object : BaseListener.CacheListener {
            override fun onAdCached() {
                mAdListener?.onAdCached()
            }

            override fun onAdShown(position: String?, size: String?) {
                mAdListener?.onAdShow()
                AdLog.logger.logPresent(logTag, 10)
                tag?.apply {
                    // The timer is stored in timeoutTask so onError, the cancel listener and
                    // destroy can cancel it. Event 1 is sent from its block only when a tag
                    // arrived.
                    timeoutTask = CountdownTimer(1500, {
                        AdLog.logger.debug("Display coordinates: $position")
                        reporter?.recordEvent(10, 1, this, position, size)
                    })
                }
            }

            override fun onAdClicked(position: String?, size: String?) {
                mAdListener?.onAdClicked()
                if (adLink.isNotBlank()) YYWebViewActivity.start(context, adLink)
                // Only the first click after the tag arrives is reported as event 2; the link
                // opens on every click.
                if (!clicked) {
                    tag?.apply {
                        AdLog.logger.debug("click coordinates ," + position)
                        reporter?.recordEvent(10, 2, this, position, size)
                        clicked = true
                    }
                }
            }

            override fun onError(errorCode: Int?, msg: String?) {
                // The impression timer is cancelled before the error reaches mEvent.
                timeoutTask?.cancel()
                mEvent?.onError(10, errorCode, msg)
            }

            override fun onVideoComplete() {
                mAdListener?.onVideoComplete()
            }

        }
    }

    private fun createCancelListener(): InterstitialDialog.CancelListener {
        return object : InterstitialDialog.CancelListener {
            override fun onCancel() {
                timeoutTask?.cancel()
                mAdListener?.onAdClosed()
            }
        }
    }
}
