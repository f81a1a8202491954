/*
 * Gives ad formats a shared base: a type code with a derived log label, a launcher that turns
 * click targets into activity starts, and suffix-based media classification. Launcher methods
 * report outcomes through caller lambdas and log with the owning ad's logTag. Links fall back from
 * an installed app's deep link, to an in-app page, to an app-store page. In-app page results come
 * back through WebPageCallback, which can load a plan-B URL. A missing app leads to a download
 * dialog that hands off to AdServices.
 */
package com.brabevel.yesdk.comm.event

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.brabevel.yesdk.utils.isPackageInstalled
import com.brabevel.yesdk.base.utils.FileUtils
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.AppInfo
import com.brabevel.yesdk.comm.core.view.AppDownloadDialog
import com.brabevel.yesdk.comm.core.view.YYWebViewActivity
import com.brabevel.yesdk.utils.AdLog

/**
 * Base for ad formats; adType is the numeric code string that logTag turns into a log label.
 */
abstract class AdCategory(adType: String) {
    private val adType: String

    /**
     * Maps the code to the label that prefixes this ad's log lines; for example "5" gives
     * fullscreenVideoAds, and any code outside 1 to 7 gives Unknown.
     */
    val logTag: String
        get() = when (adType) {
            "1" -> "splashAds"
            "2" -> "interstitialAds"
            "3" -> "bannerAds"
            "4" -> "native streamAds"
            "5" -> "fullscreenVideoAds"
            "6" -> "draw native streamAds"
            "7" -> "rewardVideoAds"
            else -> "Unknown"
        }

    val typeCode: String
        get() = adType

    init {
        this.adType = adType
    }

    /**
     * Being an inner class, each launcher belongs to one ad instance and logs with its logTag.
     * Every Intent it builds gets FLAG_ACTIVITY_NEW_TASK because the context may not be an
     * Activity, and Android requires that flag when starting an activity from a non-Activity
     * context.
     */
    inner class AdIntentLauncher(private val context: Context) {
        /**
         * Does nothing, and reports nothing, when uriLink is null. report(true) happens only when
         * pkgName is installed and the uriLink activity starts without throwing; every other path
         * calls report(false) once, before any fallback, so a later web or store page is not
         * reported.
         */
        fun openLink(
            uriLink: String?,
            pkgName: String?,
            website: String?,
            report: (state: Boolean) -> Unit
        ) {
            uriLink?.let {
                // The installed-package path ends here whether the deep link succeeds or throws;
                // the fallbacks below run only when pkgName is null or not installed.
                if (pkgName != null && context.isPackageInstalled(pkgName)) {
                    runCatching {
                        val uri = Uri.parse(uriLink)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                        report(true)
                    }.onFailure {
                        report(false)
                        AdLog.error("$logTag scheme link exception")
                        it.printStackTrace()
                    }
                    return
                }
                report(false)
                // Fallback order is the website in YYWebViewActivity first, then the store page
                // for pkgName; with no website and a null or blank pkgName, nothing opens.
                if (!website.isNullOrBlank()) {
                    YYWebViewActivity.start(context, website)
                    return
                }
                if (pkgName.isNullOrBlank()) {
                    return
                }
                runCatching {
                    val uri = Uri.parse("market://details?id=$pkgName")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }.onFailure {
                    it.printStackTrace()
                }
                return
            }
        }

        /**
         * success runs only if startActivity returns without throwing; a null or blank package
         * returns silently.
         */
        fun openMarket(pkgName: String?, success: () -> Unit) {
            if (pkgName.isNullOrBlank()) {
                return
            }
            runCatching {
                val uri = Uri.parse("market://details?id=$pkgName")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                success()
            }.onFailure {
                it.printStackTrace()
            }
        }

        /**
         * jumpWay 1 opens urlLink in YYWebViewActivity and leaves reporting to WebPageCallback,
         * and 2 opens it in the external browser. Any other value, null included, does nothing and
         * never calls report, and a blank urlLink is logged and skips report too.
         */
        fun openByJumpWay(
            jumpWay: Int?,
            planB: String?,
            urlLink: String?,
            report: (Boolean) -> Unit
        ) {
            if (urlLink.isNullOrBlank()) {
                AdLog.error("$logTag LINK IS NULL")
                return
            }
            when (jumpWay) {
                1 -> {
                    val callback = WebPageCallback(report, planB)
                    YYWebViewActivity.start(context, urlLink)
                    YYWebViewActivity.register(callback)
                }

                2 -> {
                    // Trace for 2: if urlLink opens, report(true). If it throws and planB is set,
                    // planB is tried and report(true) follows. If planB is blank, recoverCatching
                    // calls report(false), and if planB throws, onFailure calls report(false).
                    runCatching {
                        YYWebViewActivity.openInBrowser(context, urlLink)
                        report(true)
                    }.recoverCatching {
                        if (!planB.isNullOrBlank()) {
                            YYWebViewActivity.openInBrowser(context, planB)
                            report(true)
                        } else report(false)
                    }.onFailure {
                        report(false)
                        it.printStackTrace()
                    }
                }

                else -> {}
            }
        }

        /**
         * Rejects only null or empty links, so a whitespace-only link reaches Uri.parse; onOpened
         * runs only after startActivity returns.
         */
        fun openScheme(link: String?, onOpened: () -> Unit) {
            if (link.isNullOrEmpty()) {
                AdLog.error("$logTag LINK IS NULL")
                return
            }
            runCatching {
                val uri = Uri.parse(link)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                onOpened()
            }.onFailure {
                AdLog.error("$logTag scheme link exception")
                it.printStackTrace()
            }
        }

        /**
         * A null AppInfo or package name does nothing. An app with a launch intent is started
         * directly and success is not called; otherwise AppDownloadDialog is shown and success
         * goes on to the download started by its confirm listener.
         */
        fun launchApp(data: AppInfo?, success: () -> Unit) {
            data?.appPackageName?.let { pkg ->
                data.let { appInfo ->
                    val launch = context.packageManager.getLaunchIntentForPackage(pkg)
                    if (launch == null) {
                        val dialog = AppDownloadDialog(context, appInfo)
                        dialog.setConfirmListener(createDownloadListener(appInfo.appDownloadLink, appInfo.appName, success))
                        dialog.show()
                    } else {
                        context.startActivity(launch)
                    }
                }
            }
        }

        private fun createDownloadListener(
            downloadLink: String?,
            appName: String?,
            success: () -> Unit
        ): AppDownloadDialog.ConfirmListener =
            DownloadConfirmListener(downloadLink, this, appName, success)

        inner class DownloadConfirmListener(
            private val downloadLink: String?,
            private val launcher: AdIntentLauncher,
            private val appName: String?,
            private val success: () -> Unit
        ) : AppDownloadDialog.ConfirmListener {
            override fun onConfirm() {
                if (downloadLink.isNullOrBlank()) {
                    return
                }
                AdServices.downloadApp(
                    launcher.context, downloadLink, appName, 3500, success
                )
            }
        }

        /**
         * Calls report(true) only for a successful page not yet marked reported, and never calls
         * report(false). On a failed load where plan B has not run and planB is set, the view's
         * history is cleared and planB loads in the same view.
         */
        inner class WebPageCallback(private val report: (Boolean) -> Unit, private val planB: String?) :
            YYWebViewActivity.PageResultListener {
            override fun onPageResult(
                view: WebView?,
                isSuccess: Boolean,
                isReported: Boolean,
                isExecutePlanB: Boolean
            ) {
                if (isSuccess && !isReported) {
                    report(isSuccess)
                }
                if (!isSuccess && !isExecutePlanB && !planB.isNullOrBlank()) {
                    view?.clearHistory()
                    view?.loadUrl(planB)
                    AdLog.info("Start Using Plan B")
                }
            }
        }

    }

    enum class MediaType {
        /**
         * 未知
         */
        UNKNOWN,

        /**
         * 视频
         */
        MEDIA,

        /**
         * 静图
         */
        IMG,

        /**
         * 动图
         */
        GIF
    }

    interface ErrorCallback {
        fun onError(failedPlatform: Int, code: Int?, msg: String?)
    }

    companion object {
        /**
         * Checks the name from FileUtils.getFileNameFromUrl case-insensitively in a fixed order:
         * gif, then mp4/avi/flv, then jpg/jpeg/webp/png, else UNKNOWN. Matching is on the raw
         * ending, so clip.MP4 gives MEDIA and photo.Jpeg gives IMG.
         */
        fun resolveMediaType(url: String): MediaType {
            val mediaSuffix: MutableList<String> = ArrayList()
            mediaSuffix.add("mp4")
            mediaSuffix.add("avi")
            mediaSuffix.add("flv")
            val imgSuffix: MutableList<String> = ArrayList()
            imgSuffix.add("jpg")
            imgSuffix.add("jpeg")
            imgSuffix.add("webp")
            imgSuffix.add("png")
            val fileName = FileUtils.getFileNameFromUrl(url)
            if (fileName.endsWith("gif", ignoreCase = true)) {
                return MediaType.GIF
            }
            for (s in mediaSuffix) {
                if (fileName.endsWith(s, ignoreCase = true)) {
                    return MediaType.MEDIA
                }
            }
            for (s in imgSuffix) {
                if (fileName.endsWith(s, ignoreCase = true)) {
                    return MediaType.IMG
                }
            }
            return MediaType.UNKNOWN
        }


        /**
         * Uses the same video suffixes as resolveMediaType, so it is true exactly when that method
         * returns MEDIA; keep both lists in step.
         */
        fun isVideoUrl(url: String): Boolean {
            val mediaSuffix: MutableList<String> = ArrayList()
            mediaSuffix.add("mp4")
            mediaSuffix.add("avi")
            mediaSuffix.add("flv")
            val fileName = FileUtils.getFileNameFromUrl(url)
            for (s in mediaSuffix) {
                if (fileName.endsWith(s, ignoreCase = true)) {
                    return true
                }
            }
            return false
        }
    }
}
