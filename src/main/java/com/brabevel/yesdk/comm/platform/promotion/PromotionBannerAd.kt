/*
 * Loads a promotion ad for a banner placement by id, shows its resource in an overlay view, and
 * reports show and click events. startLoad checks the id, builds the AdOverlayView with the
 * listener from createAdListener, then loadAd requests the ad; a successful result stores the ad
 * and creates the event tracker. The listener forwards view callbacks to mAdListener and routes
 * each click by the ad's purpose. promotionAd, statsReporter and clicked are shared by these
 * callbacks, and destroy, which onAdClosed also calls, clears the view and the ad.
 */
package com.brabevel.yesdk.comm.platform.promotion

import android.view.View
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.AppInfo
import com.brabevel.yesdk.comm.bean.YEPromotionAd
import com.brabevel.yesdk.comm.core.AdEventTracker
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.core.view.AdOverlayView
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.CountdownTimer

/**
 * 推广横幅广告实现类
 */
class PromotionBannerAd : YYBannerProxy() {

    /**
     * Created in startLoad and released and nulled in destroy, so later calls on it become no-ops.
     */
    private var adView: AdOverlayView? = null
    /**
     * Set only after a successful load, so events raised before then are not recorded.
     */
    private var statsReporter: AdEventTracker? = null
    private var promotionAd: YEPromotionAd? = null
    /**
     * Becomes true after the first click is handled, so later clicks record no click event, and
     * this value is passed to the open helpers.
     */
    private var clicked = false
    /**
     * Holds the last cookie from the request, with null stored as an empty string.
     */
    private var cookie = ""

    /**
     * Clears the loaded ad as well, so a click after this only forwards onClicked and returns
     * early.
     */
    override fun destroy() {
        adView?.release()
        adView = null
        promotionAd = null
    }

    override fun startLoad(adInfo: String?) {
        // A blank id is reported as a platform error and loading stops here, before any overlay
        // view is created.
        if (adInfo.isNullOrBlank()){
            AdLog.logger.error("$logTag Something happened ,THE ad id is null")
            ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA).let { mEvent?.onError(12, it.code, it.msg) }
            return
        }
        // The view is built before the request so that the success callback can hand it the
        // resource.
        adView = AdOverlayView(
            context, mPlacement.width, mPlacement.height, createAdListener(),
        )
        loadAd(adInfo)
    }

    private fun loadAd(thirdAdId: String) {
        AdServices.getInstance().requestPromotionAd(context, thirdAdId, typeCode, object : ResultCallback<YEPromotionAd>() {
            override fun success(ad: YEPromotionAd?) {
                // A null ad is reported as NO_DATA and leaves promotionAd and statsReporter unset.
                if (ad != null) {
                    adView?.showResource(ad.resourceUrl, 12)
                    statsReporter = AdEventTracker(context, mPlacement.adID, typeCode)
                    // Stored after showResource, so callbacks fired during showResource still see
                    // the previous ad.
                    promotionAd = ad
                }else{
                    val adError = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                    mEvent?.onError(12, adError.code, adError.msg)
                }

            }

            // codeError goes to mEvent and codeFailed goes to mAdListener, and any other type is
            // dropped.
            override fun error(errType: Int, errCode: Int, errMsg: String?) {
                if (errType == ApiResponse.codeError) {
                    mEvent?.onError(12, errCode, errMsg)
                } else if (errType == ApiResponse.codeFailed) {
                    mAdListener.onError(errCode, errMsg)
                }
            }

            override fun onReceiveCookie(receivedCookie: String?) {
                cookie = receivedCookie ?: ""
            }

        })
    }

    /**
     * Fields are null while no ad is loaded, and the privacy policy show type defaults to 1.
     */
    private fun buildAppInfo(): AppInfo {
        return AppInfo(
            promotionAd?.app_icon,
            promotionAd?.app_name,
            promotionAd?.package_size,
            promotionAd?.app_version,
            promotionAd?.develop_name,
            promotionAd?.version_update_time,
            promotionAd?.permission_info,
            promotionAd?.privacy_policy,
            promotionAd?.package_name,
            promotionAd?.link,
            promotionAd?.privacy_policy_showtype ?: 1
        )
    }

    private fun createAdListener(): BaseListener.AdListener {
        // One timer per listener, shared by onAdShown and onAdClosed.
        var timer: CountdownTimer? = null
        return object : BaseListener.AdListener {
            override fun attachView(videoView: View?) {
                mAdListener.onLoaded(videoView)
            }

            override fun onAdClosed() {
                // The pending show timer is cancelled before destroy, so its callback does not
                // record after close.
                timer?.cancel()
                destroy()
                mAdListener.onClosed()
            }

            override fun onAdShown(showX: String?, showY: String?) {
                mAdListener.onShow()
                AdLog.logger.logPresent(logTag, 12)
                // The show event is recorded from the timer's callback rather than at once, and
                // only when an ad is loaded.
                promotionAd?.let { it ->
                    val postId = it.tag
                    timer = CountdownTimer(1000) {
                        AdLog.logger.debug("Display coordinates: $showX")
                        statsReporter?.recordEvent(12, 1, postId.toString(), showX, showY)
                    }
                }
            }

            override fun onShowAdOverLay() {
                mAdListener.onShowAdOverLay()
            }

            override fun onAdClicked(position: String?, size: String?) {
                // The click reaches the host listener even when no ad is loaded.
                mAdListener.onClicked()
                if (promotionAd == null){
                    return
                }
                if (!clicked) {
                    promotionAd?.let { promotionAd ->
                        val postId = promotionAd.tag
                        AdLog.logger.debug("click coordinates ,$position")
                        statsReporter?.recordEvent(12, 2, postId.toString(), position, size)
                    }
                }
                val purposeId = promotionAd?.p_purpose
                // Purposes 1, 2 and 4 open a link, and 5 wakes an app and records its outcome.
                // Purpose 3 depends on appType and downloadType, and any other value only counts the
                // click.
                if (purposeId == YEPromotionAd.PurposeOne || purposeId == YEPromotionAd.PurposeTwo || purposeId == YEPromotionAd.PurposeFour) {
                    openWebsite(
                        clicked,
                        promotionAd?.jumpWay?.toInt(),
                        promotionAd?.link,
                        promotionAd?.planB
                    ) {

                    }
                } else if (purposeId != null && purposeId == YEPromotionAd.PurposeWakeUp) {
                    wakeupApp(
                        clicked,
                        promotionAd?.link,
                        promotionAd?.package_name,
                        promotionAd?.planB
                    ) { openSuccess ->
                        promotionAd?.let { promotionAd ->
                            statsReporter?.recordPurposeEvent(
                                3,
                                promotionAd.tag.toString(),
                                promotionAd.p_purpose,
                                openSuccess
                            )
                        }
                    }
                } else if (purposeId == YEPromotionAd.PurposeDAppPromotion) {
                    // Quick apps open directly, and any other app type is handled by downloadType.
                    if (promotionAd?.appType == YEPromotionAd.APT_QUICK_APP) {
                        openAppOrExternalBrowser(clicked, promotionAd?.link) {
                            statsReporter?.recordPurposeEvent(
                                4,
                                promotionAd!!.tag.toString(),
                                promotionAd!!.p_purpose
                            )
                        }
                    } else {
                        // DLP_MARKET opens the store page by package name, DLP_LINK downloads
                        // using buildAppInfo, and any other download type does nothing.
                        when (promotionAd?.downloadType) {
                            YEPromotionAd.DLP_MARKET -> {
                                openInMarket(promotionAd?.package_name) {
                                    promotionAd?.let { promotionAd ->
                                        statsReporter?.recordPurposeEvent(
                                            4,
                                            promotionAd.tag.toString(),
                                            promotionAd.p_purpose
                                        )
                                    }
                                }
                            }

                            YEPromotionAd.DLP_LINK -> {
                                downloadApp(buildAppInfo()) {
                                    promotionAd?.let { promotionAd ->
                                        statsReporter?.recordPurposeEvent(
                                            4,
                                            promotionAd.tag.toString(),
                                            promotionAd.p_purpose
                                        )
                                    }
                                }
                            }
                        }


                    }

                }
                // Set only after routing, so the helpers on the first click receive false, while
                // the early return above leaves it unchanged.
                clicked = true
            }

            /**
             * View errors go to mEvent, not to mAdListener.
             */
            override fun onError(code: Int?, errorMsg: String?) {
                mEvent?.onError(12, code, errorMsg)
            }
        }
    }
}
