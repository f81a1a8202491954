/*
 * Base class for banner ad implementations, registered with AdCategory under code "3".
 * setInitConfig must run first, because the helpers read the lateinit activity and listeners and
 * would throw if these were unset. Each helper creates a new AdIntentLauncher on the activity to
 * open links, wake apps, launch downloads or open market pages. Where a helper takes isClicked,
 * its callback fires only when isClicked is false. Subclasses supply startLoad and destroy, and
 * may override the no-op download-confirm hooks.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.bean.AppInfo
import com.brabevel.yesdk.comm.platform.gdt.view.GdtDownloadDialog
import com.brabevel.yesdk.listener.BannerAdListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.AdLog

abstract class YYBannerProxy : AdCategory("3"){

    lateinit var mAdListener: BannerAdListener
    lateinit var mPlacement: AdPlacement
    var mEvent: ErrorCallback? = null
    lateinit var context: Activity

    fun setInitConfig(
        context: Activity,
        adPlacement: AdPlacement,
        adListener: BannerAdListener,
        eventListener: ErrorCallback?
    ) {
        this.context = context
        this.mPlacement = adPlacement
        this.mAdListener = adListener
        this.mEvent = eventListener
    }

    /**
     * onOpened runs only when isClicked is false, and only if the launcher invokes its callback.
     */
    fun openAppOrExternalBrowser(isClicked: Boolean, link: String?, onOpened: () -> Unit) {
        AdIntentLauncher(context).openScheme(link) {
            if (!isClicked) {
                onOpened()
            }
        }
    }

    /**
     * A null or blank uri is only logged, so report is never called. Otherwise report gets the
     * launcher's opened flag whenever isClicked is false.
     */
    fun wakeupApp(isClicked: Boolean, uri: String?, pkgName: String?, website: String?, report: (Boolean) -> Unit) {
        if (!uri.isNullOrBlank()) {
            AdIntentLauncher(context).openLink(uri, pkgName,website) { opened ->
                if (!isClicked) {
                    report(opened)
                }
            }
        } else {
            AdLog.logger.error("$logTag LINK IS NULL")
        }
    }

    fun downloadApp(data: AppInfo, success: () -> Unit) {
        AdIntentLauncher(context).launchApp(data, success)
    }

    fun openInMarket(pkgName: String?, success: () -> Unit) {
        AdIntentLauncher(context).openMarket(pkgName, success)
    }


    /**
     * report runs only when isClicked is false and the launcher reports success, so it always
     * receives true.
     */
    fun openWebsite(isClicked: Boolean, jumpWay: Int?, urlLink: String?, planB:String?, report: (Boolean) -> Unit) {
        AdIntentLauncher(context).openByJumpWay(jumpWay, planB, urlLink) {opened ->
            if (!isClicked && opened) {
                report(opened)
            }
        }
    }

    /**
     * Uses the context argument rather than the stored activity. If it is null, no dialog is shown
     * and callback is never handed on.
     */
    fun setDownloadDialog(context: Context?, infoUrl: String?, callback: DownloadConfirmCallBack?) {
        if (context == null) {
            AdLog.logger.error("Context is Null, Can Not set the Download Dialog")
            return
        }
        GdtDownloadDialog(context, infoUrl, callback).show()
    }

    abstract fun startLoad(id:String?)


    /**
     * Both overloads do nothing by default, so subclasses override only the one they need.
     */
    open fun setDownloadConfirmListener(){}

    open fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener?){}

    abstract fun destroy()
}
