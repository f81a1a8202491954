/*
 * Loads a promotion ad for a splash placement, renders its resource in a SplashAdView, attaches
 * that view to a container and reports loading, display, click and error events to two listeners.
 * startLoad must run first: it creates the view and requests the ad, and the request's success
 * callback stores the ad and its event tracker. Click handling reads that stored ad to pick an
 * action from its purpose: a web page, an app wake-up, a quick-app link, a market page or an
 * in-app download dialog. The clicked flag, the stored ad and the view's skip timer are shared
 * between these paths.
 */
package com.brabevel.yesdk.comm.platform.promotion

import android.content.DialogInterface
import android.content.Intent
import android.view.ViewGroup
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.ScreenUtils
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.AppInfo
import com.brabevel.yesdk.comm.bean.YEPromotionAd
import com.brabevel.yesdk.comm.core.AdEventTracker
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.core.view.AppDownloadDialog
import com.brabevel.yesdk.comm.core.view.SplashAdView
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.CountdownTimer

class PromotionSplashAd : YYSplashProxy() {
    /**
     * Null until startLoad runs; each startLoad replaces it with a new view.
     */
    private var splashView: SplashAdView? = null
    private var promotionAd: YEPromotionAd? = null
    private var adReporter: AdEventTracker? = null
    /**
     * Stays false until the end of the first onAdClicked, so the click event is recorded once
     * while later clicks still run the purpose action.
     */
    private var clicked = false // 是否点击过
    /**
     * Set from onReceiveCookie; a null cookie is stored as an empty string.
     */
    private var cookie: String = ""

    override fun show(container: ViewGroup) {
        splashView.let {
            // A missing or unloaded view is reported as an error, and the container is left
            // untouched.
            if (it?.isLoaded() != true) {
                mAdListener.onError(
                    ErrorCodeMapper.toErrorCode(PlatformErrorCode.SP_RES_INVALID),
                    "ad is not ready"
                )
                return
            }
        }
        // Old children are removed so the ad view is the only child; the size check is posted, so
        // it measures after layout rather than now.
        container.run {
            removeAllViews()
            addView(splashView?.view)
            postSizeCheck()
        }
    }

    override fun startLoad(id: String?, container: ViewGroup?) {
        // A blank id is reported as a platform error and loading stops here.
        if (id.isNullOrBlank()) {
            AdLog.logger.error("$logTag Something happened ,THE ad id is null")
            // 12 is the same first argument given to every mEvent.onError call in this class.
            ErrorCodeMapper.errorOf(PlatformErrorCode.SP_RES_INVALID).let { mEvent.onError(12, it.code, it.msg) }
            return
        }
        // The view must exist before the request, because the success callback calls showResource
        // on it.
        splashView = SplashAdView(context, mPlacement, createLoadListener())
        loadAd(id, container)
    }

    private fun createConfirmListener(): AppDownloadDialog.ConfirmListener {
        return object : AppDownloadDialog.ConfirmListener {
            override fun onConfirm() {
                // A blank app link means there is nothing to download, so confirming does
                // nothing.
                if (promotionAd?.link.isNullOrBlank()) return
                // The trailing callback records purpose event 4 and dereferences promotionAd with
                // !!, so it needs the ad to still be set when it runs.
                AdServices.downloadApp(
                    context,
                    promotionAd?.link,
                    promotionAd?.app_name,
                    3500
                ) {
                    adReporter?.recordPurposeEvent(
                        4,
                        promotionAd!!.tag.toString(),
                        promotionAd!!.p_purpose
                    )
                }
            }
        }
    }

    private fun openAppOrPrompt() {
        // Without a package name the click does nothing.
        val packageName = promotionAd?.package_name ?: return
        val launchIntent: Intent? =
            context.packageManager.getLaunchIntentForPackage(packageName)
        // getLaunchIntentForPackage returns null when no launchable package is installed, so the
        // download dialog is offered.
        if (null == launchIntent) { // 未安装
            val appDownloadDialog = AppDownloadDialog(context, buildAppInfo())
            appDownloadDialog.setConfirmListener(createConfirmListener())
            appDownloadDialog.show()
            // The splash countdown is cancelled only if the dialog actually appears; cancelling
            // the dialog recreates it through onDialogCancel.
            if (appDownloadDialog.isShowing) {
                splashView?.timer?.cancel()
            }
            appDownloadDialog.setOnCancelListener { dialog -> onDialogCancel(dialog) }
        } else {
            // 启动app
            context.startActivity(launchIntent)
        }
    }

    /**
     * Copies the ad's app fields into AppInfo; policyShowType falls back to 1 when the ad has
     * none.
     */
    private fun buildAppInfo(): AppInfo {
        return AppInfo()
            .copy(
                appIcon = promotionAd?.app_icon,
                appName = promotionAd?.app_name,
                appSize = promotionAd?.package_size,
                appVersion = promotionAd?.app_version,
                appDev = promotionAd?.develop_name,
                appUpdateTime = promotionAd?.version_update_time,
                appPermission = promotionAd?.permission_info,
                appPrivacyPolicy = promotionAd?.privacy_policy,
                appPackageName = promotionAd?.package_name,
                appDownloadLink = promotionAd?.link,
                policyShowType = promotionAd?.privacy_policy_showtype ?: 1
            )
    }

    private fun postSizeCheck() {
        // Screen size is read now, but the view's size is read inside the posted block after it
        // has been laid out.
        val screenWidth: Int = ScreenUtils.getScreenWidth(context)
        val screenHeight: Int = ScreenUtils.getScreenHeight(context)
        val adView = splashView
        adView?.view?.post {
            checkSize(adView, screenWidth, screenHeight)
        }
    }

    override fun destroy() {
        // Only the view's skip timer is cancelled here; the display timer in the load listener is
        // stopped by onDetached or onCancel.
        splashView?.timer?.cancel()
    }

    private fun loadAd(id: String, container: ViewGroup?) {
        AdServices.getInstance()
            .requestPromotionAd(context, id, typeCode, object : ResultCallback<YEPromotionAd>() {
                // A null result is reported as NO_DATA; a non-null one sets the tracker before the
                // ad, so click and display handlers that see the ad also have a tracker.
                override fun success(result: YEPromotionAd?) {
                    if (result != null) {
                        adReporter =
                            AdEventTracker(context, mPlacement.adID, typeCode)
                        promotionAd = result
                        splashView?.showResource(result.resourceUrl, 12)

                        // The container is filled only when startLoad received one; otherwise the
                        // caller adds the view later through show.
                        container?.run {
                            postSizeCheck()
                            removeAllViews()
                            addView(splashView?.view)
                        }
                    } else {
                        val error = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                        mEvent.onError(12, error.code, error.msg)
                    }
                }

                override fun error(errType: Int, errCode: Int, errMsg: String?) {
                    // codeError goes to mEvent, codeFailed goes to mAdListener, and any other
                    // errType is dropped.
                    when (errType) {
                        ApiResponse.codeError -> mEvent.onError(12, errCode, errMsg)
                        ApiResponse.codeFailed -> mAdListener.onError(
                            errCode,
                            errMsg
                        )
                    }

                }

                override fun onReceiveCookie(cookie: String?) {
                    this@PromotionSplashAd.cookie = cookie ?: ""
                }
            })
    }

    /**
     * The countdown timer is shared by the callbacks below through this closure. onAdShown creates
     * it, and onDetached or onCancel stop it, so the display event is recorded only if 2000 ms pass
     * first.
     */
    private fun createLoadListener(): BaseListener.LoadListener {
        var timer: CountdownTimer? = null
        return object : BaseListener.LoadListener {
            override fun onDetached() {
                timer?.cancel()
            }

            override fun onAdClicked(position: String?, size: String?) {
                // The listener is told of the click before the null check, so a click is forwarded
                // even when no ad data has arrived.
                mAdListener.onAdClicked(); if (promotionAd == null) return; val tag =
                    promotionAd!!.tag
                if (!clicked) {
                    AdLog.logger.debug("click coordinates ,${position}")
                    adReporter?.recordEvent(12, 2, tag.toString(), position, size)
                }
                // PurposeOne, PurposeTwo and PurposeFour open the link with the ad's jumpWay and
                // planB; a purpose matching no branch does nothing beyond the click report.
                when (promotionAd!!.p_purpose) {
                    YEPromotionAd.PurposeOne, YEPromotionAd.PurposeTwo, YEPromotionAd.PurposeFour -> // 打开网页
                        openWebsite(
                            clicked,
                            promotionAd!!.jumpWay?.toInt(),
                            promotionAd!!.link,
                            promotionAd!!.planB
                        ) {

                        }

                    // The callback records purpose event 3 with whether the app was opened.
                    YEPromotionAd.PurposeWakeUp -> // 唤端
                        wakeupApp(
                            clicked,
                            promotionAd!!.link,
                            promotionAd!!.package_name,
                            promotionAd!!.planB
                        ) { opened: Boolean ->
                            promotionAd?.let { p ->
                                adReporter?.recordPurposeEvent(
                                    3, p.tag.toString(), p.p_purpose, opened
                                )
                            }
                        }

                    YEPromotionAd.PurposeDAppPromotion -> // 下载APP
                        if (promotionAd!!.appType == YEPromotionAd.APT_QUICK_APP) {
                            openAppOrExternalBrowser(clicked, promotionAd!!.link) {
                                adReporter?.recordPurposeEvent(
                                    4,
                                    promotionAd!!.tag.toString(),
                                    promotionAd!!.p_purpose
                                )
                            }
                        } else {
                            when (promotionAd!!.downloadType) {
                                YEPromotionAd.DLP_LINK ->  // 应用内部下载
                                    openAppOrPrompt()
                                YEPromotionAd.DLP_MARKET -> openInMarket(promotionAd!!.package_name) {
                                    promotionAd?.let { p ->
                                        adReporter?.recordPurposeEvent(
                                            4,
                                            p.tag.toString(),
                                            p.p_purpose
                                        )
                                    }
                                }
                            }
                        }
                }
                // Set after the dispatch so the helpers above receive false on the first click.
                clicked = true
            }

            override fun onAdShown(position: String?, size: String?) {
                mAdListener.onAdShow(); AdLog.logger.logPresent(
                    logTag,
                    12
                ); if (promotionAd != null) {
                    // The tag is captured now so the delayed report uses the ad shown at this
                    // moment.
                    val tag = promotionAd!!.tag
                    timer = CountdownTimer(2000) {
                        AdLog.logger.debug("Display coordinates: $position")
                        // Display uses 1 as the second argument, where the click report in
                        // onAdClicked uses 2.
                        adReporter?.recordEvent(
                            12,
                            1,
                            tag.toString(),
                            position,
                            size
                        )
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

            /**
             * View errors go to mEvent with the same 12 used for load errors.
             */
            override fun onError(errorCode: Int?, msg: String?) {
                mEvent.onError(12, errorCode, msg)
            }
        }
    }

    private fun onDialogCancel(dialog: DialogInterface) {
        // Restarts the skip countdown that openAppOrPrompt cancelled when the dialog appeared.
        splashView?.createSkipTimer()
    }

    private fun checkSize(adView: SplashAdView?, screenWidth: Int, screenHeight: Int) {
        // The view is non-null here because postSizeCheck only posts this check through a non-null
        // view.
        val viewWidth = adView!!.view.width
        val viewHeight = adView.view.height
        // Width must equal the screen width exactly and height must be at least three quarters of
        // the screen height: on a 1080×2400 screen a 1080×1700 view fails because 1700 < 1800,
        // while 1080×1800 passes. A failure is only reported, and the view stays shown.
        if (screenWidth != viewWidth || screenHeight * 0.75 > viewHeight) {
            mAdListener.onError(
                ErrorCodeMapper.toErrorCode(PlatformErrorCode.SP_ILLEGAL_SIZE),
                "开屏广告位尺寸不合法，请严格按照规定尺寸进行展示"
            )
        }
    }
}
