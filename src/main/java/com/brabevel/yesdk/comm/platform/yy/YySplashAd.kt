/*
 * Loads a splash ad for one ad id through AdServices.fetchCustomAd and shows it in a SplashAdView
 * placed into a host container. startLoad builds the view wired to createLoadListener and calls
 * loadAd. On success the fetched jump_way and ad_link are stored for click handling. If a
 * container was given, the view is attached at once; otherwise show attaches it to the container
 * it receives. Each attach posts a size check that reports SP_ILLEGAL_SIZE when the view does not
 * fill the screen, and view callbacks are forwarded to mAdListener.
 */
package com.brabevel.yesdk.comm.platform.yy

import android.view.ViewGroup
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.ScreenUtils
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.CustomAdMode
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.core.view.SplashAdView
import com.brabevel.yesdk.comm.core.view.YYWebViewActivity
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog

internal class YySplashAd : YYSplashProxy() {
    private var splashView: SplashAdView? = null
    private var jumpWay = -1
    private var adLink = ""

    override fun show(container: ViewGroup) {
        // Stops only when a view exists and reports it is not loaded, sending SP_RES_INVALID to
        // the listener.
        if (splashView?.isLoaded() == false) {
            mAdListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.SP_RES_INVALID), "ad is not ready")
            return
        }
        // Clearing first leaves the splash view as the container's only child.
        container.removeAllViews()
        container.addView(splashView?.view)
        postSizeCheck()
    }

    override fun destroy() {
    }

    override fun startLoad(id: String?, container: ViewGroup?) {
        // Only null or empty ids stop here, reported as a platform error; a whitespace id still
        // goes on to load.
        if (id.isNullOrEmpty()) {
            AdLog.error("$logTag Something happened ,THE ad id is null")
            ErrorCodeMapper.errorOf(PlatformErrorCode.SP_RES_INVALID).let { mEvent.onError(6, it.code, it.msg) }
            return
        }
        splashView = SplashAdView(
            context,
            mPlacement,
            createLoadListener()
        )
        loadAd(id, container)
    }


    /**
     * The screen size is read now, but the view's own size is read later, in a runnable posted to
     * the view, so the calls that add it to a container finish first.
     */
    private fun postSizeCheck() {
        val screenWidth = ScreenUtils.getScreenWidth(context)
        val screenHeight = ScreenUtils.getScreenHeight(context)
        splashView?.let { adView ->
            adView.view.post { checkSize(adView, screenWidth, screenHeight, this) }
        }
    }

    private fun loadAd(id: String, container: ViewGroup?) {
        AdServices.getInstance().fetchCustomAd(
            context, id, "1",
            object : ResultCallback<CustomAdMode>() {
                override fun success(result: CustomAdMode?) {
                    if (result != null) {
                        jumpWay = result.jump_way ?: -1
                        adLink = result.ad_link ?: ""
                        splashView?.showResource(result.ad_file, 6)
                        // postSizeCheck runs before addView here; this works because the posted
                        // check runs only after this callback returns.
                        if (container != null) {
                            postSizeCheck()
                            container.removeAllViews()
                            container.addView(splashView?.view)
                        }
                    } else {
                        val code = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                        AdLog.warn("$logTag AdPlacement Exception: ${code.code} msg:${code.msg}")
                        mAdListener.onError(code.code, code.msg)
                    }
                }

                // Every error type is forwarded, unlike the banner loader, which drops types other
                // than failed or error.
                override fun error(errType: Int, errCode: Int, errMsg: String?) {
                    mAdListener.onError(errCode, errMsg)
                    AdLog.info("$logTag Module-YY Error:$errCode msg: $errMsg")
                }
            })
    }

    private fun checkSize(
        splashView: SplashAdView,
        screenWidth: Int,
        screenHeight: Int,
        ad: YySplashAd
    ) {
        val adWidth = splashView.view.width
        val adHeight = splashView.view.height
        // The width must equal the screen width exactly, and the height must be at least three
        // quarters of the screen height. On a 1080x2400 screen a 1080x1700 view fails, because
        // 2400 * 0.75 = 1800.
        if (screenWidth != adWidth || screenHeight * 0.75 > adHeight) {
            ad.mAdListener.onError(
                ErrorCodeMapper.toErrorCode(PlatformErrorCode.SP_ILLEGAL_SIZE),
                msg = "开屏广告位尺寸不合法"
            )
        }
    }

    /**
     * Maps LoadListener events onto splash events: onAdClicked counts as a click, onAdShown as
     * shown, and onDetached is ignored.
     */
    private fun createLoadListener() = object : BaseListener.LoadListener {
        override fun onError(errorCode: Int?, msg: String?) {
            mAdListener.onError(errorCode, msg)
        }

        override fun onAdClicked(position: String?, size: String?) {
            mAdListener.onAdClicked()
            // Same jump rules as the banner: 1 opens YYWebViewActivity, 2 opens the browser, and
            // anything else or a blank link only reports the click. No overlay event is sent here.
            if (adLink.isNotBlank()) {
                when (jumpWay) {
                    1 -> YYWebViewActivity.start(context, adLink)
                    2 -> YYWebViewActivity.openInBrowser(
                        context,
                        adLink
                    )
                }
            }
        }

        override fun onAdShown(position: String?, size: String?) {
            mAdListener.onAdShow()

        }

        override fun onCancel() {
            mAdListener.onAdCanceled()
        }

        override fun onLoaded() {
            mAdListener.onAdLoaded()
        }

        override fun onDetached() {
        }
    }
}
