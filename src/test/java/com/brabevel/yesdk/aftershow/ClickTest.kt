/*
 * Tests what follows a click on one of the SDK's own creatives. Two tests click a banner from
 * showBanner; the rest drive AdIntentLauncher's openLink, openMarket, openByJumpWay and launchApp
 * directly. Each test reads the intent Robolectric recorded on the host activity and the Booleans
 * each launcher call hands its callback. Robolectric's WebView loads nothing, so the web view
 * tests call the shadow's WebViewClient by hand to stand for a page finishing or failing.
 */
package com.brabevel.yesdk.aftershow

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.comm.bean.AppInfo
import com.brabevel.yesdk.comm.core.view.YYWebViewActivity
import com.brabevel.yesdk.comm.event.AdCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** Issue 9 job 1: a click on one of the SDK's own creatives follows its jump type. */
class ClickTest : AfterShowTest() {

    /**
     * Lazy because activity is lateinit and only set in freshLaunch; an eager initializer would
     * run at construction, before that. AdIntentLauncher is an inner class, so it needs an
     * AdCategory instance, here an empty anonymous subclass.
     */
    private val launcher by lazy { object : AdCategory("3") {}.AdIntentLauncher(activity) }

    /**
     * A PackageInfo with only a package name is enough for the package manager to report the app
     * as installed, which moves openLink from the website to the deep link.
     */
    private fun install(pkg: String) =
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = pkg })

    private fun Intent.target() = component?.className ?: "$action $data"

    @Test
    fun aClickOnAWebsiteCreativeOpensItsLinkInTheWebView() {
        val banner = showBanner("personalise")
        banner.click()

        // nextStarted pops the intent from the shadow activity, so each started activity is read
        // once and a later call is null when nothing new started.
        val page = nextStarted()!!
        assertEquals(YYWebViewActivity::class.java.name, page.component!!.className)
        assertEquals(base + "files/landing.html", page.getStringExtra(YYWebViewActivity.EXTRA_URL))
        assertEquals(listOf("show", "clicked"), banner.heard)
    }

    @Test
    fun aWakeUpCreativeOpensItsAppByDeepLinkOnceInstalledAndItsWebsiteBefore() {
        val banner = showBanner("personalise_wakeup")
        banner.click()
        assertEquals(base + "files/landing.html", nextStarted()!!.getStringExtra(YYWebViewActivity.EXTRA_URL))

        // Installing the package between two clicks of the same banner switches the jump from the
        // web view to the app's deep link.
        install("com.example.standin.app")
        banner.click()
        assertEquals("android.intent.action.VIEW standin://open", nextStarted()!!.target())
    }

    @Test
    fun withoutAWebsiteAnAppNotInstalledFallsBackToItsMarketPage() {
        val opened = mutableListOf<Boolean>()
        // App not installed and no website: the market page opens and the callback gets false;
        // with no package either, nothing starts but the callback still gets false.
        launcher.openLink("standin://open", "com.example.standin.app", null) { opened += it }
        assertEquals("android.intent.action.VIEW market://details?id=com.example.standin.app", nextStarted()!!.target())
        launcher.openLink("standin://open", null, null) { opened += it }
        assertNull(nextStarted())
        assertEquals(listOf(false, false), opened)

        // This callback ignores its argument; the true it appends only shows that openMarket
        // called it.
        launcher.openMarket("com.example.standin.app") { opened += true }
        assertEquals("android.intent.action.VIEW market://details?id=com.example.standin.app", nextStarted()!!.target())
        assertEquals(listOf(false, false, true), opened)
    }

    @Test
    fun jumpWayTwoOpensTheBrowserAndAnUnknownJumpWayNothing() {
        val opened = mutableListOf<Boolean>()
        // Jump way 2 opens the URL with a plain VIEW intent and reports true; jump way 3 starts
        // nothing and never calls the callback, so opened holds a single entry.
        launcher.openByJumpWay(2, null, "http://127.0.0.1/page") { opened += it }
        assertEquals("android.intent.action.VIEW http://127.0.0.1/page", nextStarted()!!.target())
        launcher.openByJumpWay(3, null, "http://127.0.0.1/page") { opened += it }
        assertNull(nextStarted())
        assertEquals(listOf(true), opened)
    }

    @Test
    fun aPageThatFailsLoadsThePlanBOnceAndItsSuccessIsReportedOnce() {
        val opened = mutableListOf<Boolean>()
        // The first argument is the fallback page and the last the page to open; about:blank is
        // opened first so the fallback is needed.
        launcher.openByJumpWay(1, base + "files/landing.html", "about:blank") { opened += it }
        val webView = launch(YYWebViewActivity::class.java, nextStarted()!!).findViewById<WebView>(R.id.yy_web_view)
        val client = shadowOf(webView).webViewClient

        // A page whose title stays about:blank did not load.
        client.onPageFinished(webView, "about:blank")
        assertEquals(base + "files/landing.html", shadowOf(webView).lastLoadedUrl)
        // Two finishes of the fallback page still give one true, so success is reported only once
        // per open.
        client.onPageFinished(webView, base + "files/landing.html")
        client.onPageFinished(webView, base + "files/landing.html")
        assertEquals(listOf(true), opened)
    }

    @Test
    fun aFailedImageOrScriptLeavesThePageAsLoaded() {
        val opened = mutableListOf<Boolean>()
        launcher.openByJumpWay(1, base + "files/planb.html", base + "files/landing.html") { opened += it }
        val webView = launch(YYWebViewActivity::class.java, nextStarted()!!).findViewById<WebView>(R.id.yy_web_view)
        // A request whose isForMainFrame is false stands for an image or script; every other
        // method returns null, and the error itself is passed as null.
        val image = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, method, _ ->
            if (method.name == "isForMainFrame") false else null
        } as WebResourceRequest
        shadowOf(webView).webViewClient.onReceivedError(webView, image, null)
        shadowOf(webView).webViewClient.onPageFinished(webView, base + "files/landing.html")
        // The last loaded URL stays the opened page, so a subresource error does not switch to the
        // fallback page.
        assertEquals(base + "files/landing.html", shadowOf(webView).lastLoadedUrl)
        assertEquals(listOf(true), opened)
    }

    @Test
    fun aWebsiteOpenedAfterAPageWithACallbackReportsNothingToThatCallback() {
        val opened = mutableListOf<Boolean>()
        launcher.openByJumpWay(1, null, base + "files/landing.html") { opened += it }
        launch(YYWebViewActivity::class.java, nextStarted()!!)
        // The second web view is opened with an empty callback; finishing its page must not reach
        // the first open's callback, whose page never finished.
        launcher.openLink("standin://open", null, base + "files/website.html") {}
        val webView = launch(YYWebViewActivity::class.java, nextStarted()!!).findViewById<WebView>(R.id.yy_web_view)
        shadowOf(webView).webViewClient.onPageFinished(webView, base + "files/website.html")
        assertEquals(listOf<Boolean>(), opened)
    }

    @Test
    fun anInstalledAppIsLaunchedInsteadOfDownloaded() {
        install("com.example.standin.app")
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.standin.app")
        // Resolving the app's MAIN/LAUNCHER intent only finds an activity once this ResolveInfo is
        // registered, so launchApp can start the component named "Main".
        shadowOf(context.packageManager).addResolveInfoForIntent(main, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.standin.app"; name = "Main" }
        })
        launcher.launchApp(AppInfo(appPackageName = "com.example.standin.app")) {}
        assertEquals("Main", nextStarted()!!.component!!.className)
    }
}
