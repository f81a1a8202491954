/*
 * Loads a personalised splash ad, shows it in a SplashAdView, and handles what happens when it is
 * shown and clicked. startLoad creates the view and requests the ad. On success, the result goes
 * into adMode, a tracker is created, the resource is rendered and, if a container was given, the
 * view is attached right away. show attaches a loaded view later. Both paths post a size check
 * that runs after layout. Clicks branch on the ad's custom type, and the outcome is reported
 * through the tracker.
 */
package com.brabevel.yesdk.comm.platform.personalise

import android.content.DialogInterface
import android.view.ViewGroup
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.ScreenUtils
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.AppInfo
import com.brabevel.yesdk.comm.bean.PersonaliseAdMode
import com.brabevel.yesdk.comm.core.AdEventTracker
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.core.view.AppDownloadDialog
import com.brabevel.yesdk.comm.core.view.SplashAdView
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.CountdownTimer

class PersonaliseSplashAd : YYSplashProxy() {

    /**
     * Stays null until startLoad gets a non-blank id.
     */
    private var adView: SplashAdView? = null
    /**
     * Set only by a successful load, so click handling and the download dialog do nothing useful
     * before that.
     */
    private var adMode: PersonaliseAdMode? = null
    private var reporter: AdEventTracker? = null
    /**
     * False until the first click finishes, so only the first click records a click event and
     * passes false to wakeupApp and openWebsite.
     */
    private var clicked = false
    /**
     * Stays empty until the request delivers a cookie, and deep-link reporting is skipped while it
     * is blank.
     */
    private var cookie = ""

    override fun show(container: ViewGroup) {
        // A view that is missing (blank id, no load) or has not finished loading is rejected here;
        // the error goes to the listener and nothing is attached.
        if (adView?.isLoaded() != true) {
            mAdListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.SP_RES_INVALID), "ad is not ready")
            return
        }
        // Clears the container so the splash view is its only child.
        container.removeAllViews()
        container.addView(adView?.view)
        postSizeCheck()
    }

    override fun startLoad(id: String?, container: ViewGroup?) {
        // A blank id is reported through mEvent rather than mAdListener, and adView is left
        // unchanged.
        if (id.isNullOrBlank()) {
            AdLog.logger.error("$logTag Something happened ,THE ad id is null")
            ErrorCodeMapper.errorOf(PlatformErrorCode.SP_RES_INVALID).let { mEvent.onError(11, it.code, it.msg) }
        } else {
            // The view must exist before the request, because the success callback renders into
            // it.
            adView = SplashAdView(context, mPlacement, createLoadListener())
            loadAd(id, container)
        }
    }

    override fun destroy() {
        // Cancels only the view's own timer; the display timer held by the load listener is
        // untouched.
        adView?.timer?.cancel()
    }

    private fun launchOrShowAppInfo() {
        // Without a package name a click does nothing here; with a launchable package the app is
        // opened instead of the dialog.
        adMode?.appInfo?.packageName?.let {
            context.packageManager.getLaunchIntentForPackage(it)?.let { intent ->
                context.startActivity(intent)
            } ?: run {
                // app is not installed: offer it for download
                with(
                    AppDownloadDialog(
                        context,
                        AppInfo().copy( appIcon = adMode?.appInfo?.icon, appName = adMode?.appInfo?.appname, appSize = adMode?.appInfo?.size, appVersion = adMode?.appInfo?.version,
                            appDev = adMode?.appInfo?.developername, appUpdateTime = adMode?.appInfo?.updatetime, appPermission = adMode?.permission_info,
                            appPrivacyPolicy = adMode?.privacy_policy,appPackageName = adMode?.appInfo?.packageName,appDownloadLink = adMode?.ad_link)
                    )
                ) {
                    // If adMode or its appId is null, the template yields the string "null" as the
                    // recorded id.
                    setConfirmListener(createConfirmListener("${adMode?.appId}"))
                    show()
                    // The view's timer is stopped while the dialog is up; onDialogCancel asks the
                    // view to create a skip timer afterwards.
                    if (isShowing) adView?.timer?.cancel()
                    setOnCancelListener { onDialogCancel(it) }
                }
            }
        }
    }

    private fun postSizeCheck() {
        // The screen size is read now, but the comparison waits for the posted block, when the
        // view has been measured.
        val width = ScreenUtils.getScreenWidth(context)
        val height = ScreenUtils.getScreenHeight(context)
        adView?.also { ad ->
            ad.view.post {
                checkAdSize(ad, width, height, this@PersonaliseSplashAd)
            }
        }
    }

    private fun createConfirmListener(appId: String): AppDownloadDialog.ConfirmListener {
        return object : AppDownloadDialog.ConfirmListener {
            override fun onConfirm() {
                // Nothing is downloaded without a non-blank link; the download is recorded with
                // appId from the completion callback.
                if (null != adMode && !adMode?.ad_link.isNullOrBlank()) {
                    AdServices.downloadApp(
                        context,
                        adMode?.ad_link,
                        adMode?.appInfo?.appname,
                        3500
                    ) {
                        reporter?.recordDownload(appId)
                    }
                }
            }
        }
    }

    // the ad view must span the screen width and cover at least 75% of the screen height
    private fun checkAdSize(splashView: SplashAdView, screenWidth: Int, screenHeight: Int, splashAd: PersonaliseSplashAd) {
        val adWidth = splashView.view.width
        val adHeight = splashView.view.height
        // On a 1080x2400 screen the height threshold is 1800. A 1080x1700 view fails, a 1080x1900
        // view passes, and any width other than 1080 fails.
        val errorCode = if (screenWidth != adWidth || screenHeight * 0.75 > adHeight) {
            PlatformErrorCode.SP_ILLEGAL_SIZE
        } else {
            // A valid size exits here, so the listener hears nothing.
            return
        }
        splashAd.mAdListener.onError(
            ErrorCodeMapper.toErrorCode(errorCode), "开屏广告位尺寸不合法，请严格按照规定尺寸进行展示"
        )
    }

    private fun loadAd(
        id: String, container: ViewGroup?) {
        AdServices.getInstance().requestPersonaliseAd(context,id,"1", object
            : ResultCallback<PersonaliseAdMode>() {
            override fun success(result: PersonaliseAdMode?) {
                if (null != result) {
                    // The tracker exists only after a non-null result, so earlier events are not
                    // reported.
                    reporter = AdEventTracker(context, mPlacement.adID, typeCode)
                    adMode = result
                    adView?.showResource(result.ad_file, 11)
                    container?.let {
                        // The check is posted, so it runs after the addView on the next line.
                        postSizeCheck()
                        it.removeAllViews();it.addView(adView?.view)
                    }
                } else {
                    // A successful call with no body counts as no data.
                    ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA).also {
                        mEvent.onError(11, it.code, it.msg)
                    }
                }
            }

            override fun error(
                errType: Int,
                errCode: Int,
                errMsg: String?
            ) {
                // Error-type failures go to mEvent and failed-type ones to mAdListener; any other
                // errType is dropped.
                if (errType == ApiResponse.codeError) {
                    mEvent.onError(11, errCode, errMsg)
                } else if (errType == ApiResponse.codeFailed) {
                    mAdListener.onError(errCode, errMsg)
                }
            }

            override fun onReceiveCookie(cookie: String?) {
                // A null cookie is stored as empty.
                this@PersonaliseSplashAd.cookie = cookie ?: ""
            }

        })
    }

    private fun createLoadListener(): BaseListener.LoadListener {
        // Shared by onAdShown, onDetached and onCancel. Cancelling it before its 2 seconds run out
        // means the display is never recorded.
        var timer: CountdownTimer? = null
        return object : BaseListener.LoadListener {
            override fun onDetached() {
                timer?.cancel()
            }

            override fun onAdClicked(position: String?, size: String?) {
                mAdListener.onAdClicked()
                // The host listener is told of every click, even before an ad is loaded.
                if (adMode == null)return
                if (!clicked){
                    val tag = adMode?.tag
                    tag?.let {
                        AdLog.logger.debug("Click coordinates: $position")
                        reporter?.recordEvent(11, 2, it, position, size)
                    }
                }
                // Any other custom type gets no follow-up action beyond the reporting above.
                when (adMode?.customadtype) {
                    PersonaliseAdMode.DOWNLOAD_APP -> launchOrShowAppInfo()
                    PersonaliseAdMode.WAKEUP_APP -> wakeupApp(
                        clicked,
                        adMode?.ad_link,
                        adMode?.pkgName,
                        adMode?.website
                    ) { success ->
                        if (adMode?.link_id != null) {
                            reporter?.recordOpenLink(adMode?.link_id.toString(), success)
                        }
                    }
                    PersonaliseAdMode.OPEN_WEBSITE -> openWebsite(
                        clicked,
                        adMode?.jumpWay,
                        adMode?.ad_link,
                        adMode?.pkgName
                    ) {
                        // Recorded only when both a link id and a cookie are present.
                        if (adMode?.link_id != null && cookie.isNotBlank()) {
                            reporter?.recordDeepLink(adMode?.link_id.toString(), cookie)
                        }
                    }
                }
                // Set after the branch, so the handlers above still see false on the first click.
                clicked = true
            }

            override fun onAdShown(position: String?, size: String?) {
                mAdListener.onAdShow()
                AdLog.logger.logPresent(this@PersonaliseSplashAd.logTag, 10)
                // Without a tag, no timer is created and the display is never recorded.
                adMode?.tag?.let {
                    // the display is reported only after the ad stayed visible for 2 seconds
                    timer = CountdownTimer(2000) {
                        AdLog.logger.debug("Display coordinates: $position")
                        reporter?.recordEvent(11, 1, it, position, size)
                    }
                }
            }

            override fun onCancel() {
                mAdListener.onAdCanceled()
                timer?.cancel()
            }

            override fun onLoaded() {
                mAdListener.onAdLoaded()
            }

            override fun onError(errorCode: Int?, msg: String?) {
                mEvent.onError(11, errorCode, msg)
            }
        }
    }

    private fun onDialogCancel(di: DialogInterface?) {
        // Restarts the skip countdown once the user dismisses the download dialog.
        adView?.createSkipTimer()
    }

}
