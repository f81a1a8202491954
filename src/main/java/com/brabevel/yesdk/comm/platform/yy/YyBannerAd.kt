/*
 * Loads a banner for one ad id from AdServices.fetchCustomAd and shows it in an AdOverlayView.
 * startLoad checks the id, builds the overlay wired to createAdListener, then calls loadAd. A
 * successful fetch stores jump_way and ad_link in fields and hands the ad file to the overlay. The
 * overlay's callbacks then flow back through createAdListener to mAdListener, and a click reads
 * the stored fields to choose where to navigate. destroy releases the overlay, and it also runs
 * when the overlay reports it was closed.
 */
package com.brabevel.yesdk.comm.platform.yy

import android.view.View
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.CustomAdMode
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.core.view.AdOverlayView
import com.brabevel.yesdk.comm.core.view.YYWebViewActivity
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog

internal class YyBannerAd : YYBannerProxy() {
    /**
     * Replaced on every startLoad and null after destroy, so later ?. calls on it do nothing.
     */
    private var bannerView: AdOverlayView? = null
    /**
     * Set from the last successful fetch. -1, also used when jump_way is null, makes a click
     * navigate nowhere.
     */
    private var jumpWay = -1
    private var adLink = ""

    override fun destroy() {
        bannerView?.release()
        bannerView = null
    }

    override fun startLoad(id: String?) {
        // A blank id is reported as a platform error.
        if (id.isNullOrBlank()) {
            AdLog.error("$logTag Something happened ,THE ad id is null")
            ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA).let { mEvent?.onError(6, it.code, it.msg) }
            return
        }
        bannerView = AdOverlayView(
            context,
            width = mPlacement.width,
            height = mPlacement.height,
            createAdListener()
        )
        loadAd(id)
    }

    private fun loadAd(id: String) {
        AdServices.getInstance().fetchCustomAd(
            context, id, "3",
            object : ResultCallback<CustomAdMode>() {
                override fun success(result: CustomAdMode?) {
                    if (result != null) {
                        jumpWay = result.jump_way ?: -1
                        adLink = result.ad_link ?: ""
                        bannerView?.showResource(result.ad_file, 6)
                    } else {
                        val code = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                        AdLog.warn("$logTag AdPlacement Exception: ${code.code} msg:${code.msg}")
                        mAdListener.onError(code.code, code.msg)
                    }
                }

                override fun error(errType: Int, errCode: Int, errMsg: String?) {
                    // Only failed or error response types reach mAdListener; any other errType is
                    // only logged.
                    if (errType == ApiResponse.codeFailed || errType == ApiResponse.codeError)
                        mAdListener.onError(errCode, errMsg)
                    AdLog.info("$logTag Module-YY Error:$errCode msg: $errMsg")
                }
            })
    }


    /**
     * Maps the overlay's generic AdListener events onto banner events: onAdClicked counts as a
     * click and attachView delivers the loaded view.
     */
    private fun createAdListener() = object : BaseListener.AdListener {
        override fun onError(errorCode: Int?, msg: String?) {
            mAdListener.onError(errorCode, msg)
        }

        override fun onAdClicked(position: String?, size: String?) {
            mAdListener.onClicked()
            // A blank link skips navigation, but the click is still reported above. jumpWay 1
            // opens the link in YYWebViewActivity and also reports onShowAdOverLay, 2 hands it to
            // the browser, and any other value does nothing.
            if (adLink.isNotBlank()) {
                when (jumpWay) {
                    1 -> {
                        YYWebViewActivity.start(context, adLink)
                        mAdListener.onShowAdOverLay()
                    }
                    2 -> YYWebViewActivity.openInBrowser(context, adLink)
                }
            }
        }

        override fun onAdClosed() {
            // The overlay is released and cleared before onClosed reaches the listener.
            this@YyBannerAd.destroy()
            mAdListener.onClosed()
        }

        override fun onShowAdOverLay() {
            mAdListener.onShowAdOverLay()
        }

        override fun attachView(view: View?) {
            mAdListener.onLoaded(view)
        }

        override fun onAdShown(position: String?, size: String?) {
            mAdListener.onShow()
        }
    }
}
