/*
 * Shows a personalised-ad banner. startLoad checks the id, creates an AdOverlayView wired to
 * createAdListener, and requests the ad through AdServices. A non-null response shows ad_file in
 * the view and stores adMode and an AdEventTracker. From then on, overlay callbacks record show
 * and click events and run a download, wakeup or website action chosen by customadtype. Several
 * fields are shared between the request callback and the overlay listener: clicked, cookie, adMode
 * and reporter. destroy releases the view, and onAdClosed cancels the show timer before calling
 * destroy and notifying the host.
 */
package com.brabevel.yesdk.comm.platform.personalise

import android.view.View
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.AppInfo
import com.brabevel.yesdk.comm.bean.PersonaliseAdMode
import com.brabevel.yesdk.comm.core.AdEventTracker
import com.brabevel.yesdk.comm.core.listener.BaseListener
import com.brabevel.yesdk.comm.core.view.AdOverlayView
import com.brabevel.yesdk.comm.event.YYBannerProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog
import com.brabevel.yesdk.utils.CountdownTimer

class PersonaliseBanner:YYBannerProxy() {
    /**
     * Created in startLoad; destroy releases it and sets it to null, so later ?. calls on it do
     * nothing.
     */
    private var bannerView: AdOverlayView? = null
    private var adMode: PersonaliseAdMode? =null
    private var reporter: AdEventTracker? = null
    /**
     * False until the first click has been handled; it is passed to wakeupApp and openWebsite to
     * tell them whether an earlier click happened.
     */
    private var clicked=false
    /**
     * Stays empty until onReceiveCookie runs, and a null cookie is stored as "". While it is
     * blank, deep-link records are skipped.
     */
    private var cookie=""
    /**
     * Only the view is cleared; adMode, reporter, clicked and cookie keep their values.
     */
    override fun destroy() {
        bannerView?.release()
        bannerView =null
    }

    override fun startLoad(id: String?) {
        // A blank id is reported as a platform error and no view is created.
        if (id.isNullOrBlank()){
            AdLog.logger.error("$logTag Something happened ,THE ad id is null")
            ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA).let { mEvent?.onError(11, it.code, it.msg) }
            return
        }
        // The view exists before the request is sent, so showResource in the success callback has
        // a target.
        bannerView = AdOverlayView(context, mPlacement.width, mPlacement.height,createAdListener())
        loadAd(id)
    }
    private fun loadAd(id:String){
        AdServices.getInstance().requestPersonaliseAd(context, id, "3", object : ResultCallback<PersonaliseAdMode>(){
            override fun success(result: PersonaliseAdMode?) {
                if (result != null){
                    //11 为个性化广告平台编号
                    bannerView?.showResource(result.ad_file,11)
                    // adMode and reporter stay null until a non-null response arrives, so
                    // earlier clicks only notify the host.
                    reporter= AdEventTracker(context,mPlacement.adID,typeCode)
                    adMode=result
                }else{
                    val error=ErrorCodeMapper.errorOf(PlatformErrorCode.NO_DATA)
                    mEvent?.onError(11,error.code,error.msg)
                }
            }

            // codeError is reported through mEvent with platform 11, and codeFailed goes straight
            // to mAdListener; any other errType produces no callback.
            override fun error(errType: Int, errCode: Int, errMsg: String?) {
                if (errType==ApiResponse.Companion.codeError){
                    mEvent?.onError(11,errCode, errMsg)
                }else if (errType==ApiResponse.Companion.codeFailed){
                    mAdListener.onError(errCode, errMsg)
                }
            }

            override fun onReceiveCookie(cookie: String?) {
                // The this@ label assigns the class field rather than the parameter of the same
                // name.
                this@PersonaliseBanner.cookie=cookie?:""
            }
        })
    }

    private fun createAdListener():BaseListener.AdListener{
        // Local to this listener and captured by it. Each onAdShown replaces it, so onAdClosed
        // cancels only the latest timer.
        var timer: CountdownTimer?=null
        return object : BaseListener.AdListener {

            override fun onAdClicked(position: String?, size: String?) {
                // The host hears about every click, even before a response has set adMode.
                mAdListener.onClicked()
                if (adMode == null) return
                // Only the first click is recorded. After it, clicked stays true and later
                // jumps receive true.
                if (!clicked){
                    adMode?.tag?.also {
                        AdLog.logger.debug("click coordinates ,$position")
                        //2: 点击事件
                        reporter?.recordEvent(11, 2,it,position,size)
                    }
                }
                // Exactly one action runs per click, chosen by customadtype; any other type only
                // records the click.
                if (adMode?.customadtype == PersonaliseAdMode.DOWNLOAD_APP){
                    // Built by copying a default AppInfo with the response's app fields; null
                    // fields in the response stay null.
                    val appInfo= AppInfo().copy(
                        appIcon = adMode?.appInfo?.icon,
                        appName = adMode?.appInfo?.appname,
                        appDev = adMode?.appInfo?.developername,
                        appSize = adMode?.appInfo?.size,
                        appVersion = adMode?.appInfo?.version,
                        appUpdateTime = adMode?.appInfo?.updatetime,
                        appPermission = adMode?.permission_info,
                        appPrivacyPolicy = adMode?.privacy_policy,
                        appPackageName = adMode?.appInfo?.packageName,
                        appDownloadLink = adMode?.ad_link
                    )
                    downloadApp(appInfo) {
                        reporter?.recordDownload(adMode?.appId.toString())
                    }

                }else if (adMode?.customadtype==PersonaliseAdMode.WAKEUP_APP){
                    wakeupApp(
                        clicked,
                        adMode?.ad_link,
                        adMode?.pkgName,
                        adMode?.website
                    ) {
                        // The open-link record is made only when link_id is present, and it passes
                        // on the flag from wakeupApp's callback.
                        if (adMode?.link_id != null) {
                            reporter?.recordOpenLink(adMode?.link_id.toString(), it)
                        }
                    }
                }else if (adMode?.customadtype == PersonaliseAdMode.OPEN_WEBSITE){
                    openWebsite(
                        clicked,
                        adMode?.jumpWay,
                        adMode?.ad_link,
                        adMode?.pkgName
                    ) {
                        // The deep link is recorded only if link_id exists, a non-blank cookie has
                        // arrived and the callback reports true.
                        if (adMode?.link_id != null && cookie.isNotBlank() && it){
                            reporter?.recordDeepLink(adMode?.link_id.toString(), cookie)
                        }
                    }
                }
                // Set after the action, so the first click's handlers receive false and every
                // later click receives true.
                clicked=true
            }
            override fun onAdShown(position: String?, size: String?) {
                mAdListener.onShow()
                AdLog.logger.logPresent(this@PersonaliseBanner.logTag,11)
                // With no adMode or tag, no timer is created and no show event is recorded; the
                // host is still notified.
                adMode?.tag?.also {
                    // The show event is recorded from the timer's callback rather than
                    // immediately, using the tag captured as it.
                    timer= CountdownTimer(1000,{
                        AdLog.logger.debug("Display coordinates: $position")
                        //1: 展示事件
                        reporter?.recordEvent(11, 1,it,position,size)
                    })
                }
            }

            override fun onError(errorCode: Int?, msg: String?) {
                // Overlay errors go to mEvent with platform 11, not to mAdListener.
                mEvent?.onError(11,errorCode, msg)
            }

            override fun attachView(view: View?) {
                mAdListener.onLoaded(view)
            }

            override fun onShowAdOverLay() {
                mAdListener.onShowAdOverLay()
            }

            override fun onAdClosed() {
                // The timer is cancelled before the view is released and the host is told the
                // banner closed.
                timer?.cancel()
                this@PersonaliseBanner.destroy()
                mAdListener.onClosed()
            }


        }
    }
}
