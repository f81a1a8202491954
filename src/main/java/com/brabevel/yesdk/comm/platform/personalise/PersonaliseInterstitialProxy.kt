/*
 * Loads and shows an in-house interstitial ad. loadAd builds a dialog, an image view and a video
 * component sized by orientation, then requestAd fetches a PersonaliseAdMode whose ad_file decides
 * which view gets the content. show later puts the ready view into the dialog. Both views report
 * through listeners from getInternalListener, the video one wrapped in AdEventForwarder, and all
 * of them act on this proxy's shared adMode, reporter, clicked flag, timer and cookie.
 */
package com.brabevel.yesdk.comm.platform.personalise

import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.DensityUtils
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.AppInfo
import com.brabevel.yesdk.comm.bean.PersonaliseAdMode
import com.brabevel.yesdk.comm.core.AdEventTracker
import com.brabevel.yesdk.comm.core.component.VideoView
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.core.view.AdDialogView
import com.brabevel.yesdk.comm.core.view.InterstitialDialog
import com.brabevel.yesdk.comm.event.AdCategory
import com.brabevel.yesdk.comm.event.YYInterstitialProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.CountdownTimer

/**
 * 个性化（自有）插屏广告实现
 */
class PersonaliseInterstitialProxy : YYInterstitialProxy() {
    private var adView: AdDialogView? = null
    private var adComponent: VideoView? = null
    private var dialog: InterstitialDialog? = null
    private var adMode: PersonaliseAdMode? = null
    private var reporter: AdEventTracker? = null
    /**
     * Set only by a successful request; while it is null, show does nothing at all, not even log.
     */
    private var adType: AdCategory.MediaType? = null
    /**
     * Turns true after the first click is handled, so only the first click records event 2.
     */
    private var clicked = false
    /**
     * Holds the deferred display record; cancelled on error, on dialog cancel and in destroy.
     */
    private var timer: CountdownTimer? = null
    /**
     * Latest value from onReceiveCookie, with null stored as empty; only the open-website path
     * reads it.
     */
    private var cookie: String = ""

    override fun loadAd(id: String) {
        // Vertical placements get a 345 by 629.3333 dp dialog and horizontal ones 354 by 194.0625
        // dp; getInternalListener is called twice, so the two views hold separate listener objects
        // that still share this proxy's fields.
        if (mPlacement.vertical) {
            val width = DensityUtils.dpToPx(context, 345f)
            val height = DensityUtils.dpToPx(context, 629.3333f)
            dialog = InterstitialDialog(context, width, height)
            adView = AdDialogView(context, width, height, getInternalListener())
            adComponent = VideoView(context, createForwarder(getInternalListener()))
        } else {
            val width = DensityUtils.dpToPx(context, 354f)
            val height = DensityUtils.dpToPx(context, 194.0625f)
            dialog = InterstitialDialog(context, width, height)
            adView = AdDialogView(context, width, height, getInternalListener())
            adComponent = VideoView(context, createForwarder(getInternalListener()))
        }

        dialog?.setCancelListener(createCancelListener())
        // The views exist before the request starts, so its success callback can load content
        // straight into them.
        requestAd(id)
    }

    override fun show() {
        // A view that is not ready is only logged; otherwise the dialog is shown first and the
        // view added to it afterwards.
        when (adType) {
            AdCategory.MediaType.MEDIA -> {
                if (adComponent != null && adComponent!!.isReady()) {
                    dialog?.show()
                    dialog?.addAdView(adComponent!!)
                } else {
                    AdLog.logger.error("$logTag is not ready")
                }
            }
            AdCategory.MediaType.IMG -> {
                if (adView != null && adView!!.isReady()) {
                    dialog?.show()
                    dialog?.addAdView(adView!!)
                } else {
                    AdLog.logger.error("$logTag is not ready")
                }
            }
            else -> {}
        }
    }

    /**
     * Returns a new callback object on each call; its handlers forward view events to mAdListener
     * or mEvent and drive click actions and event records from adMode.
     */
    private fun getInternalListener(): BaseListener.CacheListener {
        return object : BaseListener.CacheListener {
            override fun onError(errorCode: Int?, msg: String?) {
                timer?.cancel()
                mEvent.onError(
                    11,
                    errorCode,
                    msg
                )
            }

            /**
             * This is the click callback, fed by AdEventForwarder.onAdClicked. The host is told
             * of every click, but the click event (type 2) is recorded only on the first one.
             */
            override fun onAdClicked(position: String?, size: String?) {
                mAdListener.onAdClicked()
                if (!clicked) {
                    adMode?.tag?.let {
                        AdLog.logger.debug("click coordinates ,${position}")
                        reporter?.recordEvent(
                            11,
                            2, it, position, size
                        )
                    }
                }
                // The action runs on every click, chosen by customadtype; another value or a null
                // adMode does nothing. On the first click clicked is still false, so wakeupApp and
                // openWebsite get false, and from the second click on they get true.
                when (adMode?.customadtype) {
                    PersonaliseAdMode.DOWNLOAD_APP -> {
                        // 下载
                        val info = AppInfo(
                            appName = adMode?.appInfo?.appname,
                            appSize = adMode?.appInfo?.size,
                            appIcon = adMode?.appInfo?.icon,
                            appPermission = adMode?.permission_info,
                            appPrivacyPolicy = adMode?.privacy_policy,
                            appVersion = adMode?.appInfo?.version,
                            appPackageName = adMode?.appInfo?.packageName,
                            appDownloadLink = adMode?.ad_link,
                            appUpdateTime = adMode?.appInfo?.updatetime,
                            appDev = adMode?.appInfo?.developername
                        )
                        // The string template turns a null appId into the text null rather than
                        // skipping the download record.
                        downloadApp(info) {
                            reporter?.recordDownload("${adMode?.appId}")
                        }
                    }

                    PersonaliseAdMode.WAKEUP_APP -> {
                        // 唤起应用
                        wakeupApp(
                            clicked,
                            adMode?.ad_link,
                            adMode?.pkgName,
                            adMode?.website
                        ) {
                            // The open-link record is skipped when link_id is null; the lambda's
                            // argument is passed on as it comes.
                            if (adMode?.link_id != null) {
                                reporter?.recordOpenLink(
                                    "${adMode?.link_id}", it
                                )
                            }
                        }
                    }

                    PersonaliseAdMode.OPEN_WEBSITE -> {
                        // 打开网页
                        openWebsite(
                            clicked,
                            adMode?.jumpWay,
                            adMode?.ad_link,
                            adMode?.pkgName
                        ) {
                            // The deep-link record also needs a non-blank cookie, as saved by
                            // onReceiveCookie.
                            if (adMode?.link_id != null && cookie.isNotBlank()) {
                                reporter?.recordDeepLink(
                                    "${adMode?.link_id}",
                                    cookie
                                )
                            }
                        }
                    }
                }
                // Set only after the action, so the block above still sees false on the first
                // click.
                clicked = true
            }

            override fun onAdCached() {
                mAdListener.onAdCached()
            }

            override fun onVideoComplete() {
                mAdListener.onVideoComplete()
            }

            override fun onAdShown(position: String?, size: String?) {
                mAdListener.onAdShow()
                AdLog.logger.logPresent(
                    logTag,
                    11
                )

                // Without adMode or its tag only the listener and log calls happen. The display
                // record is handed to a CountdownTimer built with 1500, which onError, dialog
                // cancel and destroy can cancel before it records event 1.
                adMode?.tag?.let {
                    timer = CountdownTimer(1500) {
                        AdLog.logger.debug("Display coordinates: $position")
                        reporter?.recordEvent(
                            11,
                            1, it, position, size
                        )
                    }
                }
            }
        }
    }

    /**
     * The pending display record is cancelled, a showing dialog is dismissed and the video
     * component is released; the image view is kept.
     */
    override fun destroy() {
        timer?.cancel()
        dialog?.dismiss()
        adComponent?.releaseResources()
    }


    private fun createForwarder(listener: BaseListener.CacheListener): AdEventForwarder {
        return AdEventForwarder(listener)
    }

    private fun createCancelListener(): InterstitialDialog.CancelListener {
        return object : InterstitialDialog.CancelListener {
            /**
             * A pending display record is dropped before the host hears of the close.
             */
            override fun onCancel() {
                timer?.cancel()
                mAdListener.onAdClosed()
            }
        }
    }

    private fun requestAd(id: String) {
        AdServices.getInstance()
            .requestPersonaliseAd(context, id, typeCode, object : ResultCallback<PersonaliseAdMode>() {
                override fun success(result: PersonaliseAdMode?) {
                    // adMode is assigned last, after onAdLoaded and media loading, so until then
                    // click and display handlers find no tag and make no records.
                    if (null != result) {
                        mAdListener.onAdLoaded()
                        // A URL that AdCategory.isVideoUrl accepts goes to the video component
                        // with its click listener set up; anything else is loaded as an image.
                        adType = if (AdCategory.isVideoUrl(result.ad_file)) {
                            adComponent?.loadVideo(context, result.ad_file)
                            adComponent?.setupClickListener()
                            AdCategory.MediaType.MEDIA
                        } else {
                            adView?.loadImage(result.ad_file, 11)
                            AdCategory.MediaType.IMG
                        }
                        reporter = AdEventTracker(context, mPlacement.adID, typeCode)
                        adMode = result
                    } else {
                        // A success with no body is reported as the NO_DATA platform error.
                        val pe = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                        mEvent.onError(11, pe.code, pe.msg)
                    }
                }

                override fun error(errType: Int, errCode: Int, errMsg: String?) {
                    // codeError goes to mEvent like other load errors, codeFailed goes straight to
                    // mAdListener, and any other errType is dropped.
                    if (errType == ApiResponse.codeError) {
                        mEvent.onError(11, errCode, errMsg)
                    } else if (errType == ApiResponse.codeFailed) {
                        mAdListener.onError(errCode, errMsg)
                    }
                }

                override fun onReceiveCookie(cookie: String?) {
                    this@PersonaliseInterstitialProxy.cookie = cookie ?: ""
                }
            })
    }
}
