/*
 * Tests the download path that follows a click on a download ad. AppDownloadDialog shows the app's
 * details; its confirm button starts AdServices' download. That download reports progress through
 * notifications from ProgressNotifier and ends by starting an ACTION_VIEW install intent for a
 * FileProvider URI. The tests tap the dialog's views through small helpers and wait on the main
 * looper, because the HTTP work runs on other threads. Other tests check that the dialog's
 * permission and policy links open the right screen, and that an APK already in the cache is
 * installed again.
 */
package com.brabevel.yesdk.aftershow

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.ad.SplashAd
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.bean.AppInfo
import com.brabevel.yesdk.comm.core.component.ProgressNotifier
import com.brabevel.yesdk.comm.core.view.AppDownloadDialog
import com.brabevel.yesdk.comm.core.view.YYInfoDisplayActivity
import com.brabevel.yesdk.comm.core.view.YYWebViewActivity
import com.brabevel.yesdk.listener.SplashListener
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress

/** Issue 9 job 2: a download ad asks with AppDownloadDialog, then downloads and installs the APK. */
class DownloadTest : AfterShowTest() {

    private fun AppDownloadDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Each tap is followed by idling the main looper so the work the click posted has run before
     * the next check.
     */
    private fun AppDownloadDialog.tap(id: Int) = findViewById<TextView>(id)!!.performClick().also { idleFor(0) }

    /**
     * The dialog is shown with the host activity as its context and the looper idled so its views
     * are laid out before a tap.
     */
    private fun dialogOf(info: AppInfo) = AppDownloadDialog(activity, info).apply { show(); idleFor(0) }

    private fun Intent?.page() = this?.getStringExtra(YYWebViewActivity.EXTRA_URL)

    /**
     * Each poll pops one started intent; one whose action is not VIEW is dropped, so the wait ends
     * only on the installer's intent.
     */
    private fun awaitInstall() = await { nextStarted()?.takeIf { it.action == Intent.ACTION_VIEW } }

    @Test
    fun aDownloadAdAsksThenDownloadsTheApkWithProgressAndHandsItToTheInstaller() {
        showBanner("personalise_download").click()
        val dialog = ShadowDialog.getLatestDialog() as AppDownloadDialog
        // The version, size and developer lines carry their label prefixes, so the whole text of
        // each view is compared.
        assertEquals(listOf("Stand-in App", "版本：1.0", "大小：1 KB", "开发者：Stand-in Developer"),
            listOf(R.id.yy_tv_app_name, R.id.yy_tv_app_version, R.id.yy_tv_app_size, R.id.yy_tv_app_dev).map { dialog.text(it) })

        // The notifier is taken before the confirm tap; its builder is read after the download has
        // started to report.
        val notifier = ProgressNotifier.getInstance()
        dialog.tap(R.id.yy_btn_download_confirm)
        val install = awaitInstall()
        assertEquals("application/vnd.android.package-archive", install.type)
        // The URI's authority is the app's package name plus ".yyFileprovider", and its path is
        // the APK cache directory with the file name prefixed "files_".
        assertEquals("content://${context.packageName}.yyFileprovider/cache/yy_cache_apk/files_app.apk", install.data.toString())
        // Reading through the content resolver checks that the file provider serves the downloaded
        // bytes unchanged, byte for byte against the served file.
        assertArrayEquals(File("stubs/adserver/files/app.apk").readBytes(), context.contentResolver.openInputStream(install.data!!)!!.readBytes())
        // The wait ends at the first notification state whose progress is above zero, so the
        // download is shown while it runs.
        val progress = await { notifier.builder!!.build().extras.takeIf { it.getInt(Notification.EXTRA_PROGRESS) > 0 } }
        assertEquals("Stand-in App" to 197, progress.getString(Notification.EXTRA_TITLE) to progress.getInt(Notification.EXTRA_PROGRESS_MAX))
    }

    /** Three downloads in one process, each of an APK served in 16 steps 50 ms apart: each shows its progress, with the download icon. */
    @Test
    fun everyDownloadShowsItsProgressWithAnIcon() {
        // Port 0 lets the system pick a free port. The one context at "/" answers every path
        // alike: 16 blocks of 4096 bytes, each flushed and followed by 50 ms, so each download
        // takes about 800 ms and its notification can be seen.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 16 * 4096L)
            exchange.responseBody.use { body -> repeat(16) { body.write(ByteArray(4096)); body.flush(); Thread.sleep(50) } }
        }
        server.start()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        try {
            for (app in listOf("first", "second", "third")) {
                AdServices.downloadApp(activity, "http://127.0.0.1:${server.address.port}/$app.apk", app, 3500) {}
                // A notification is matched by its title, which is the name passed to downloadApp,
                // so each of the three downloads must post its own notification.
                val shown = await { notifications.allNotifications.firstOrNull { it.extras.getString(Notification.EXTRA_TITLE) == app } }
                assertEquals(android.R.drawable.stat_sys_download, shown.smallIcon.resId)
                // Waiting for the install intent lets each download finish before the next one
                // starts; the finally block stops the server even when an assertion fails.
                awaitInstall()
            }
        } finally {
            server.stop(0)
        }
    }

    /** The promotion splash's dialog describes the app at its ad_link; confirming installs that APK, not the splash picture. */
    @Test
    fun thePromotionSplashInstallsTheApkAtItsLink() {
        val shown = mutableListOf<Boolean>()
        SplashAd().setSplashConfig(activity, AdPlacement.Builder().setAdId("promotion").build()).loadSplashAd(container, object : SplashListener {
            override fun onAdShow() { shown += true }
            override fun onError(code: Int?, msg: String?) {}
            override fun onTimeOut() {}
            override fun onAdClicked() {}
            override fun onAdCanceled() {}
            override fun onAdLoaded() {}
        })
        await { shown.firstOrNull() }
        // The splash view is the container's first child; the click shows the download dialog once
        // the looper runs.
        container.getChildAt(0).performClick()
        idleFor(0)
        (ShadowDialog.getLatestDialog() as AppDownloadDialog).tap(R.id.yy_btn_download_confirm)
        assertEquals("content://${context.packageName}.yyFileprovider/cache/yy_cache_apk/files_app.apk", awaitInstall().data.toString())
    }

    @Test
    fun theDialogOpensPermissionsAndAPolicyLinkInTheWebViewAPolicyTextAsTextAndCancelDownloadsNothing() {
        // With both fields as URLs, tapping permissions or privacy opens YYWebViewActivity with
        // that URL as its extra.
        val link = dialogOf(AppInfo(appPermission = "http://127.0.0.1/permissions", appPrivacyPolicy = "http://127.0.0.1/privacy"))
        link.tap(R.id.yy_tv_app_permission)
        assertEquals("http://127.0.0.1/permissions", nextStarted().page())
        link.tap(R.id.yy_tv_app_privacy)
        assertEquals("http://127.0.0.1/privacy", nextStarted().page())

        // With the text show type the policy is not treated as a link; YYInfoDisplayActivity shows
        // it as it stands.
        val text = dialogOf(AppInfo(appPrivacyPolicy = "We keep nothing.", policyShowType = AppInfo.SHOW_TYPE_TEXT))
        text.tap(R.id.yy_tv_app_privacy)
        val shown = launch(YYInfoDisplayActivity::class.java, nextStarted()!!)
        assertEquals("We keep nothing.", shown.findViewById<TextView>(R.id.yy_tv_content).text.toString())
        // A privacy policy of only a space opens no activity.
        dialogOf(AppInfo(appPrivacyPolicy = " ")).tap(R.id.yy_tv_app_privacy)
        assertNull(nextStarted())

        var confirmed = false
        text.setConfirmListener(object : AppDownloadDialog.ConfirmListener {
            override fun onConfirm() { confirmed = true }
        })
        text.tap(R.id.yy_btn_download_cancel)
        // Cancel must leave the confirm listener uncalled and the dialog dismissed; the
        // or-expression is false only when both hold.
        assertFalse(confirmed || text.isShowing)
    }

    @Test
    fun anApkAlreadyInTheCacheIsInstalledAgainWithoutANewDownload() {
        var downloads = 0
        // Both calls ask for the same URL; each ends in an install intent, but the callback given
        // to downloadApp runs only for the first.
        AdServices.downloadApp(activity, base + "files/app.apk", "Stand-in App", 3500) { downloads++ }
        awaitInstall()
        AdServices.downloadApp(activity, base + "files/app.apk", "Stand-in App", 3500) { downloads++ }
        awaitInstall()
        assertEquals(1, downloads)
    }
}
