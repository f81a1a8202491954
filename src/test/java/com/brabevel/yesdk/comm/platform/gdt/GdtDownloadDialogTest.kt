/*
 * Feeds GdtDownloadDialog's WebViewClient a scripted series of callbacks and checks which of its
 * reload button and content view are visible. The request helper builds a main-frame request for
 * the page or a subresource request for an image beside it. noNetwork is a host-lookup error. The
 * shown lambda reports the two views' visibility as [reload, content] after each phase.
 */
package com.brabevel.yesdk.comm.platform.gdt

import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.brabevel.yesdk.R
import com.brabevel.yesdk.comm.platform.gdt.view.GdtDownloadDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GdtDownloadDialogTest {
    private val page = "http://127.0.0.1:18765/files/landing.html"

    private fun request(mainFrame: Boolean) = object : WebResourceRequest {
        // A subresource request gets the page URL plus ".png", so it is distinct from the page
        // itself.
        override fun getUrl(): Uri = Uri.parse(if (mainFrame) page else "$page.png")
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private val noNetwork = object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
        override fun getDescription() = "net::ERR_INTERNET_DISCONNECTED"
    }

    /**
     * The WebView's calls for a page whose image fails (and whose icon fails after it finished),
     * for a page that fails with no network, then for its reload: only the failed page hides the
     * content, and its reload button stays although the WebView still reports the page finished.
     */
    @Test
    fun onlyAFailedPageHidesTheContentAndLeavesTheReloadButton() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = GdtDownloadDialog(activity, page, null).apply { show() }
        val webView = dialog.findViewById<WebView>(R.id.yy_wv_app_info)
        val client = shadowOf(webView).webViewClient
        val reload = dialog.findViewById<View>(R.id.yy_download_reload_button)
        // Checked fresh on each call: the reload button's visibility first, then the content's.
        val shown = { listOf(reload, dialog.findViewById(R.id.yy_download_content)).map { it.visibility == View.VISIBLE } }

        // An image error before the page finishes and an HTTP 404 for the icon afterwards must
        // leave the content shown: [false, true].
        client.onReceivedError(webView, request(mainFrame = false), noNetwork)
        client.onPageFinished(webView, page)
        client.onReceivedHttpError(webView, request(mainFrame = false), WebResourceResponse("image/png", null, 404, "Not Found", emptyMap(), null))
        val imageFailed = shown()

        // A main-frame error hides the content and shows reload, [true, false], even though
        // onPageFinished follows.
        client.onReceivedError(webView, request(mainFrame = true), noNetwork)
        client.onPageFinished(webView, page)
        val pageFailed = shown()

        // Clicking reload and finishing the page cleanly shows the content again and hides reload.
        reload.performClick()
        client.onPageFinished(webView, page)
        assertEquals(listOf(listOf(false, true), listOf(true, false), listOf(false, true)), listOf(imageFailed, pageFailed, shown()))
    }
}
