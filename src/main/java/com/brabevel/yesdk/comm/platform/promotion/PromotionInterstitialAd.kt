/*
 * Loads and shows a promotional interstitial. loadAd builds a dialog sized for a vertical or
 * horizontal placement, creates both an image view and a video view, and then requests a promotion
 * from AdServices. On success, the resource URL decides which view loads the creative, and adType
 * records that choice for show() to use. Listener callbacks feed mAdListener and mEvent, record
 * display and click events through the AdEventTracker created on load, and pick a click action
 * from the promotion's purpose. show() does nothing until a load has succeeded and the chosen view
 * reports ready.
 */
package com.brabevel.yesdk.comm.platform.promotion

import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.DensityUtils
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.AppInfo
import com.brabevel.yesdk.comm.bean.YEPromotionAd
import com.brabevel.yesdk.comm.core.AdEventTracker
import com.brabevel.yesdk.comm.core.component.VideoView
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.core.view.AdDialogView
import com.brabevel.yesdk.comm.core.view.InterstitialDialog
import com.brabevel.yesdk.comm.event.AdCategory
import com.brabevel.yesdk.comm.event.YYInterstitialProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.comm.platform.personalise.AdEventForwarder
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.CountdownTimer

class PromotionInterstitialAd : YYInterstitialProxy() {

    /**
     * This is set only in a successful load callback. Every report and click action reads its tag,
     * purpose and links from here, so any callback that fires before a load skips them.
     */
    private var promotionAd: YEPromotionAd? = null
    private var dialog: InterstitialDialog? = null
    /**
     * This holds the pending display report and is replaced on each onAdShown. Cancelling it
     * before it fires means no display event is recorded.
     */
    private var timer: CountdownTimer? = null
    private var imageAd: AdDialogView? = null
    /**
     * This stays null until a load succeeds. show() falls into its empty else branch while it is
     * null.
     */
    private var adType: AdCategory.MediaType? = null
    private var mediaAd: VideoView? = null
    /**
     * This is created only after a successful load. Because every call goes through ?., events
     * before that are dropped silently.
     */
    private var reporter: AdEventTracker? = null
    /**
     * This is shared by both views' listeners. It limits click reporting to the first click, and
     * its current value is passed to each open helper.
     */
    private var clicked: Boolean = false
    /**
     * A null cookie from the callback is stored as an empty string.
     */
    private var cookie: String = ""

    /**
     * The pending display report is cancelled, a showing dialog is dismissed, and the video view's
     * resources are released.
     */
    override fun destroy() {
        timer?.cancel()
        dialog?.dismiss()
        mediaAd?.releaseResources()
    }

    override fun loadAd(id: String) {
        // Vertical and horizontal placements differ only in the dp size given to the dialog and
        // image view. Both branches create the same three objects.
        if (mPlacement.vertical){
            val width = DensityUtils.dpToPx(context,345f)
            val height = DensityUtils.dpToPx(context,629.3333f)

            dialog = InterstitialDialog(context,width,height)
            imageAd = AdDialogView(context,width,height,createListener())
            // Each view gets its own listener instance. All of them still share this class's
            // fields, so timer, clicked and promotionAd are common to both.
            mediaAd = VideoView(context,createMediaForwarder(createListener()))
        }else{
            val width = DensityUtils.dpToPx(context,354f)
            val height = DensityUtils.dpToPx(context,194.0625f)
            dialog = InterstitialDialog(context,width,height)
            imageAd = AdDialogView(context,width,height,createListener())
            mediaAd = VideoView(context,createMediaForwarder(createListener()))
        }
        // The cancel listener is attached before loading, so closing the dialog at any time
        // cancels a pending display report.
        dialog?.setCancelListener(createCancelListener())
        // The request starts only after the views exist, because its success callback loads the
        // creative straight into them.
        loadPromotion(id)
    }

    override fun show() {
        // The dialog is shown before the view is added. A view that is not ready is only logged,
        // and the dialog stays hidden.
        when (adType) {
            AdCategory.MediaType.MEDIA -> {
                if (mediaAd == null) {
                    AdLog.logger.error("$logTag is not ready")
                    return
                }
                if (mediaAd?.isReady() == true){
                    dialog?.show()
                    dialog?.addAdView(mediaAd)
                }else{
                    AdLog.logger.error("$logTag is not ready")
                }
            }
            AdCategory.MediaType.IMG -> {
                if (imageAd == null) {
                    AdLog.logger.error("$logTag is not ready")
                    return
                }
                if (imageAd?.isReady() == true){
                    dialog?.show()
                    dialog?.addAdView(imageAd)
                }else{
                    AdLog.logger.error("$logTag is not ready")
                }
            }
            else -> {

            }
        }
    }

    /**
     * Builds the download info passed to downloadApp. If promotionAd is null, every field is null,
     * and policyShowType falls back to 1 when the promotion omits it.
     */
    private fun buildAppInfo():AppInfo{
        return AppInfo(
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


    /**
     * A single listener type serves both the image view and, through AdEventForwarder, the
     * video view. Both therefore report through the same path.
     */
    private fun createListener(): BaseListener.CacheListener {
        return object : BaseListener.CacheListener {
            override fun onAdCached() {
                mAdListener.onAdCached()
            }
           override fun onVideoComplete() {
                mAdListener.onVideoComplete()
            }

            /**
             * mAdListener is told at once, but the tracker event waits 1500 ms on the timer. A
             * close or an error inside that window suppresses it.
             */
            override fun onAdShown(position: String?, size: String?) {
                mAdListener.onAdShow()
                AdLog.logger.logPresent(logTag, 12)
                promotionAd?.let {
                     val adId = it.tag

                    // The display event is recorded only when the timer fires. A cancel from
                    // onError or from closing the dialog drops it.
                    timer = CountdownTimer(1500){
                        AdLog.logger.debug("Display coordinates: $position")
                        // Code 12 with action 1 is the display record, using the position and size
                        // the view passed to onAdShown.
                        reporter?.recordEvent(12,1,adId.toString(),position,size)
                    }
                }
            }

            override fun onAdClicked(position: String?, size: String?) {
                mAdListener.onAdClicked()
                // mAdListener hears every click, but only the first click is sent to the tracker
                // with action 2.
                if (!clicked){
                promotionAd?.let {
                    val adId = it.tag
                    AdLog.logger.debug("click coordinates ,$position")
                    reporter?.recordEvent(12,2,adId.toString(),position,size)
                }
                }
                // Purposes 1, 2 and 4 open a link. Purpose 3 opens an app or browser when appType is
                // 3, and otherwise downloads (downloadType 1) or opens the market (downloadType
                // 2). Purpose 5 wakes an app. Any other value only marks the click.
                when(promotionAd?.p_purpose){
                    YEPromotionAd.PurposeOne, YEPromotionAd.PurposeTwo, YEPromotionAd.PurposeFour ->{
                        // jumpWay is converted to Int and planB is passed along. The completion
                        // callback records nothing for these purposes.
                        openWebsite(clicked,promotionAd?.jumpWay?.toInt(),promotionAd?.link,promotionAd?.planB){

                        }
                    }
                    YEPromotionAd.PurposeDAppPromotion ->{
                        when(promotionAd?.appType){
                            YEPromotionAd.APT_QUICK_APP->{
                                openAppOrExternalBrowser(clicked,promotionAd?.link){
                                    // Code 4 is recorded after the quick-app link is handled,
                                    // using the promotion's tag and purpose.
                                    reporter?.recordPurposeEvent(
                                        4,
                                        promotionAd!!.tag.toString(),
                                        promotionAd!!.p_purpose!!
                                    )
                                }
                            }
                            else->{
                                // A downloadType other than DLP_LINK or DLP_MARKET matches no
                                // branch, so the click opens nothing.
                                when(promotionAd?.downloadType){
                                    YEPromotionAd.DLP_LINK ->{
                                        downloadApp(buildAppInfo()){
                                            if (promotionAd != null){
                                                reporter?.recordPurposeEvent(
                                                    4,
                                                    promotionAd!!.tag.toString(),
                                                    promotionAd!!.p_purpose!!
                                                )
                                            }
                                        }
                                    }
                                    YEPromotionAd.DLP_MARKET ->{
                                        openInMarket(promotionAd?.package_name) {
                                            if (promotionAd != null){
                                                reporter?.recordPurposeEvent(
                                                    4,
                                                    promotionAd!!.tag.toString(),
                                                    promotionAd!!.p_purpose!!
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    YEPromotionAd.PurposeWakeUp ->{
                        // The wake-up outcome given to the callback is forwarded as the last
                        // argument of a code-3 purpose event.
                        wakeupApp(clicked,promotionAd?.link,promotionAd?.package_name,promotionAd?.planB){ wakeUp->
                            promotionAd?.let {
                                reporter?.recordPurposeEvent(
                                    3,
                                    it.tag.toString(),
                                    it.p_purpose!!,
                                    wakeUp
                                )
                            }
                        }
                    }
                }
                // This is set only after the dispatch, so the first click's helpers still receive
                // false.
                clicked = true
            }

            override fun onError(errorCode: Int?, msg: String?) {
                // Cancelling the timer keeps a failed ad from recording a display event after the
                // error.
                timer?.cancel()
                mEvent.onError(12, errorCode, msg)
            }
        }
    }

    private fun createCancelListener(): InterstitialDialog.CancelListener {
        return object : InterstitialDialog.CancelListener{
            /**
             * Closing the dialog cancels any pending display report before mAdListener is told the
             * ad closed.
             */
            override fun onCancel() {
                timer?.cancel()
                mAdListener.onAdClosed()
            }
        }
    }

    private fun createMediaForwarder(listener: BaseListener.CacheListener):AdEventForwarder{
        return AdEventForwarder(listener)
    }

    private fun loadPromotion(id: String) {
        // The callback updates this object's fields. show() can only succeed after success() has
        // run with a non-null result.
        AdServices.getInstance().requestPromotionAd(context, id,typeCode, object : ResultCallback<YEPromotionAd>(){
            override fun success(result: YEPromotionAd?) {
                result?.let {
                    // onAdLoaded fires before the creative starts loading. Readiness is signalled
                    // later, through onAdCached from the view.
                    mAdListener.onAdLoaded()
                    // For a video URL, the video view loads it and gets its click listener. For
                    // any other URL, the image view loads it. Either way, adType records which
                    // view show() must use.
                    adType = if (AdCategory.isVideoUrl(it.resourceUrl)){
                        mediaAd?.loadVideo(context,it.resourceUrl)
                        mediaAd?.setupClickListener()
                        AdCategory.MediaType.MEDIA
                    }else{
                        imageAd?.loadImage(it.resourceUrl,12)
                        AdCategory.MediaType.IMG
                    }
                    // The reporter and promotionAd are both assigned inside this callback, so the
                    // click and display paths see either neither of them or both.
                    reporter = AdEventTracker(context,mPlacement.adID,typeCode)
                    promotionAd = it
                } ?: run {
                    val error = ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                    mEvent.onError(12, error.code, error.msg)
                }
            }

            override fun error(errType: Int, errCode: Int, errMsg: String?) {
                // codeError goes to mEvent with code 12, and codeFailed goes straight to
                // mAdListener. Any other errType is ignored.
                when (errType) {
                    ApiResponse.codeError -> {
                        mEvent.onError(12, errCode, errMsg)
                    }
                    ApiResponse.codeFailed -> {
                        mAdListener.onError(errCode, errMsg)
                    }
                }
            }

            override fun onReceiveCookie(cookie: String?) {
                this@PromotionInterstitialAd.cookie = cookie ?: ""
            }
        })
    }
}
