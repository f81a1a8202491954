/*
 * Serves a splash ad from the SDK's own ad service. startLoad checks the id, builds a SplashAdView
 * for the placement and requests the ad. On success the resource is shown in the view and the tag,
 * link and AdEventTracker are stored. If startLoad was given a container, the view is placed in it
 * at once. Otherwise the host calls show later, which fails with SP_RES_INVALID until the view
 * reports loaded. Each placement clears the container and, after layout, checks the view's size
 * against the screen. The impression timer lives in the listener and is cancelled on detach or
 * cancel.
 */
package com.brabevel.yesdk.comm.platform.store

import android.view.ViewGroup
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.ScreenUtils
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.CustomAdMode
import com.brabevel.yesdk.comm.core.AdEventTracker
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.core.view.SplashAdView
import com.brabevel.yesdk.comm.core.view.YYWebViewActivity
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.CountdownTimer

internal class StoreSplashAd : YYSplashProxy() {

    private var splashView: SplashAdView? = null
    private var reporter: AdEventTracker? = null
    private var tag: String? = null
    private var clicked: Boolean = false
    private var adLink: String = ""

    override fun show(container: ViewGroup) {
        // The != true test makes a missing view and a view that has not loaded fail the same way.
        if (splashView?.isLoaded() != true) {
            mAdListener?.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.SP_RES_INVALID), "ad is not ready")
            return
        }
        // Earlier children are removed so that only the splash view remains in the container.
        container.removeAllViews()
        container.addView(splashView?.getView())
        layoutSplashView()
    }

    override fun startLoad(id: String?, container: ViewGroup?) {
        if (id.isNullOrBlank()) {
            AdLog.logger.error("$logTag Something happened ,THE ad id is null")
            // A null, empty or whitespace id reports the mapped SP_RES_INVALID code and message
            // through mEvent, and no view is built.
            ErrorCodeMapper.errorOf(PlatformErrorCode.SP_RES_INVALID).let { mEvent?.onError(10, it.code, it.msg) }
            return
        }
        splashView = SplashAdView(
            context, mPlacement,
            createLoadListener()
        )
        requestAd(id, container)
    }

    override fun destroy() {
        // Only the view's own timer is cancelled; the view itself stays referenced.
        splashView?.timer?.cancel()
    }

    private fun layoutSplashView() {
        // The check compares against the full screen size, not against the container's size.
        val containerWidth = ScreenUtils.getScreenWidth(context)
        val containerHeight = ScreenUtils.getScreenHeight(context)
        splashView?.apply {
            // The check is posted to the view so that it runs after the pending layout pass, when
            // width and height have been set.
            getView().post {
                checkSize(this, containerWidth, containerHeight)
            }
        }
    }

    // The splash view must span the screen width and cover at least 3/4 of the screen height
    private fun checkSize(view: SplashAdView, containerWidth: Int, containerHeight: Int) {
        val imageWidth = view.getView().width
        val imageHeight = view.getView().height
        // On a 1080 x 1920 screen the view must be exactly 1080 wide and at least 1440 high. A
        // view of 1080 x 1400 reports SP_ILLEGAL_SIZE to the host.
        if (containerWidth != imageWidth || containerHeight * 0.75 > imageHeight) {
          mAdListener?.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.SP_ILLEGAL_SIZE), "开屏广告位尺寸不合法")
        }
    }

    private fun requestAd(id: String, container: ViewGroup?) {
        AdServices.getInstance().fetchCustomAd(context, id, "1", object :
            ResultCallback<CustomAdMode>() {
            override fun success(result: CustomAdMode?) {
                if (result != null) {
                    adLink = result.ad_link ?: ""
                    splashView?.apply {
                        showResource(result.ad_file, 10)
                    }
                    reporter = AdEventTracker(context, mPlacement.adID, typeCode)
                    tag = result.tag
                    // With no container, the view waits here until show is called.
                    if (container != null) {
                        layoutSplashView()
                        container.removeAllViews()
                        container.addView(splashView?.getView())
                    }
                } else {
                    mEvent?.onError(
                        10, PlatformErrorCode.NO_DATA.code,
                        "数据请求或解析失败"
                    )

                }
            }

            override fun error(errType: Int, errCode: Int, errMsg: String?) {
                // Every errType is passed on to mEvent; none is filtered.
                mEvent?.onError(10, errCode, errMsg)
            }
        })
    }

    private fun createLoadListener(): BaseListener.LoadListener {
        // Declared outside the listener so that onAdShown can store the timer and onDetached or
        // onCancel can cancel it.
        var timer: CountdownTimer? = null
        return object : BaseListener.LoadListener {
            override fun onLoaded() {
                mAdListener?.onAdLoaded()
            }

            override fun onDetached() {
               timer?.cancel()
            }

            override fun onAdClicked(position: String?, size: String?) {
                mAdListener?.onAdClicked()
                if (adLink.isNotBlank()) YYWebViewActivity.start(context, adLink)
                // Only the first click after the tag arrives is reported as event 2; the link
                // opens on every click.
                if (!clicked) {
                    tag?.let {
                        AdLog.logger.debug("click coordinates ," + position)
                        reporter?.recordEvent(
                            10, 2, it, position, size)
                        clicked = true
                    }
                }
            }

            override fun onAdShown(position: String?, size: String?) {
                mAdListener?.onAdShow()
                AdLog.logger.logPresent(logTag, 10)
                tag?.apply {
                    // The timer is created only when a tag arrived, and event 1 is sent from its
                    // block.
                    timer = CountdownTimer(2000, {
                        AdLog.logger.debug("Display coordinates: $position")
                        reporter?.recordEvent(
                            10, 1, this, position, size)
                    })
                }
            }

            override fun onCancel() {
                mAdListener?.onAdCanceled()
                timer?.cancel()
            }

            override fun onError(errorCode: Int?, msg: String?) {
                mEvent?.onError(10, errorCode, msg)
            }

        }
    }
}
