/*
 * Base class for full-screen video ad implementations, registered with AdCategory under code "5".
 * setConfig fills the lateinit activity, placement, listener and error callback, and must come
 * before load, show or the link helpers. Subclasses implement load, show and destroy. The link
 * helpers open targets through a new AdIntentLauncher. When isClicked is false, they report the
 * outcome to AdServices, tagged with the placement's adID and the inherited typeCode.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.bean.PersonaliseAdMode
import com.brabevel.yesdk.comm.platform.gdt.view.GdtDownloadDialog
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.listener.FullVideoListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.AdLog

abstract class YYFullScreenVideoProxy : AdCategory("5") {
    lateinit var mAdListener: FullVideoListener
    lateinit var mPlacement: AdPlacement
    lateinit var mEvent: ErrorCallback
    val tag = "fullscreenVideoAds"
    lateinit var context: Activity



    companion object {
        /**
         * Pairs each video event with the callback name string it carries.
         */
        enum class VideoEvent(val event: String) {
            SHOW("onAdShow"),
            CLICK("onAdClicked"),
            SKIP("onAdSkipped"),
            COMPLETE("onAdComplete"),
            CLOSE("onAdClosed"),
            ERROR("onError")
        }

    }

    abstract fun load(id: String)

    abstract fun show()

    open fun setDownloadListener() {}


    @Deprecated("Deprecated")
    open fun setDownloadListener(listener: UEDownloadConfirmListener?) {}

    abstract fun destroy()

    fun setConfig(
        context: Activity,
        adPlacement: AdPlacement,
        listener: FullVideoListener,
        event: ErrorCallback
    ) {
        this.context = context
        this.mPlacement = adPlacement
        this.mAdListener = listener
        this.mEvent = event
    }

    fun downloadApp(data: PersonaliseAdMode) {
    }


    /**
     * Unlike the banner version, planB comes before urlLink in this signature. A deep-link report
     * is sent only when isClicked is false, the launcher reports success, and both linkId and
     * cookie are non-blank; in every other case nothing is reported.
     */
    fun openWebsite(isClicked: Boolean, jumpWay: Int?, planB:String?, urlLink: String?, linkId: String?, cookie: String?) {
        AdIntentLauncher(context).openByJumpWay(jumpWay, planB, urlLink) { opened ->
            if (!isClicked && opened) {
                if (!linkId.isNullOrBlank() && !cookie.isNullOrBlank()) {
                    AdServices.getInstance().reportDeepLink(
                        context.applicationContext,
                        mPlacement.adID,
                        typeCode, linkId, cookie
                    )
                }
            }
        }
    }


    /**
     * Unlike openWebsite, reportLink receives the opened flag whether it is true or false,
     * provided isClicked is false and linkId is non-blank. A null or blank link is only logged.
     */
    fun wakeupApp(isClicked: Boolean, link: String?, linkId: String?, pkgName: String?, website: String?) {
        if (!link.isNullOrBlank()) {
            AdIntentLauncher(context).openLink(link, pkgName, website) { opened ->
                if (!isClicked && !linkId.isNullOrBlank()) {
                    AdServices.getInstance().reportLink(context, opened, linkId, mPlacement.adID, typeCode)
                }
            }
        } else {
            AdLog.logger.error("$logTag LINK IS NULL")
        }
    }

    /**
     * Uses the context argument rather than the stored activity. A null context logs an error and
     * returns without showing the dialog.
     */
    fun setDownloadDialog(context: Context?, infoUrl: String?, callback: DownloadConfirmCallBack?) {
        if (context == null) {
            AdLog.logger.error("Context is Null, Can Not set the Download Dialog")
            return
        }
        GdtDownloadDialog(context, infoUrl, callback).show()
    }
}
