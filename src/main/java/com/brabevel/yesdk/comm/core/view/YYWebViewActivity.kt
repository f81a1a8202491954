/*
 * Shows a web page in a WebView with a title bar, back button and progress bar, and reports the
 * page outcome to a listener held in the companion object. start clears that listener and launches
 * the page with the URL extra, and a caller then sets a new one with register; onDestroy drops it
 * when the activity is finishing. The WebViewClient turns page-finished events and main-frame
 * errors into onPageResult calls, passing pageLoaded and errorOccurred so the listener knows
 * whether a success was already reported and whether a failure already happened. Non-http links go
 * to other apps, and downloads open a browser view intent unless such a link has just fired.
 */
package com.brabevel.yesdk.comm.core.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.base.utils.StatusBarUtils
import com.brabevel.yesdk.utils.AdLog

/**
 * 加载H5的页面
 */
class YYWebViewActivity : Activity() {

    private var webView: WebView? = null
    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Set after the first successful page finish and passed as isReported, so later successes can
     * tell a report was already made.
     */
    private var pageLoaded = false
    /**
     * Set after each failure report and passed as isExecutePlanB to later results.
     */
    private var errorOccurred = false
    private var url = ""
    /**
     * Cleared when a non-http link is handed to another app, so the next download callback opens
     * no viewer; every download callback sets it back to true.
     */
    private var externalLinkEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yy_act_web_view)
        initWebView()
    }

    override fun onDestroy() {
        if (isFinishing) listener = null // the page's result callback goes with the page
        try {
            (webView!!.parent as ViewGroup).removeAllViews()
            webView!!.destroy()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the WebView history first; the default handling runs only when no history
            // is left.
            if (webView!!.canGoBack()) {
                webView!!.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // JavaScript is switched off in onStop and switched back on here when the activity
        // resumes.
        webView!!.settings.javaScriptEnabled = true
    }

    override fun onStop() {
        super.onStop()
        webView!!.settings.javaScriptEnabled = false
    }

    private fun initWebView() {
        webView = findViewById(R.id.yy_web_view)
        backButton = findViewById(R.id.yy_iv_back)
        titleView = findViewById(R.id.yy_tv_tittle)
        progressBar = findViewById(R.id.yy_pb)
        StatusBarUtils.setStatusBar(this, false, true)

        // Without the URL extra the WebView gets no settings, clients or page, and only the back
        // button does anything.
        if (intent.hasExtra(EXTRA_URL)) {
            url = intent.getStringExtra(EXTRA_URL).toString()
            configureWebView()
        }

        backButton!!.setOnClickListener {
            finish()
        }
    }

    fun onEmptyEvent() {}

    /**
     * WebView配置
     */
    private fun configureWebView() {
        val webSettings = webView!!.settings
        webSettings.blockNetworkImage = false
        webSettings.javaScriptEnabled = true
        webSettings.allowContentAccess = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL

        //设置混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //API<=20没有该方法 VERSION_CODES.KITKAT
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        webSettings.useWideViewPort = true
        webSettings.domStorageEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.loadsImagesAutomatically = true

        webView!!.loadUrl(url)
        webView!!.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar!!.visibility = View.GONE
                // A null view gives an empty title, which counts as success below.
                val title = view?.title ?: ""
                titleView!!.text = title

                // The first finish with a real title reports success with isReported false and
                // then sets pageLoaded, so a second finish reports isReported true; an about:blank
                // title reports failure instead.
                if (title != "about:blank"){
                    listener?.onPageResult(view, true, pageLoaded, errorOccurred)
                    pageLoaded = true
                }

                if (title == "about:blank") {
                    listener?.onPageResult(view, false, pageLoaded, errorOccurred)
                    errorOccurred = true
                    AdLog.debugMessage("Primary Page Error, Start using plan b")
                }
                // 页面加载完毕后打开图片加载业务
                if (!webSettings.loadsImagesAutomatically)  webSettings.loadsImagesAutomatically = true
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // A failed image or script leaves the page as it is; only the page itself counts.
                if (request?.isForMainFrame == false) return
                listener?.onPageResult(view, false, pageLoaded, errorOccurred)
                errorOccurred = true
                // The error code is read only on API 23 and later; older versions log 0.
                val errorCode =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) error?.errorCode else 0
                AdLog.debugMessage("Primary Page Error > $errorCode")
                // The title bar shows a fixed failure message in place of the page title.
                titleView!!.text = "网页无法打开"
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A request without a URL gets the default handling.
                val url = request?.url ?: return super.shouldOverrideUrlLoading(view, request)
                // Any URL not starting with http is offered to other apps through ACTION_VIEW in a
                // new task; true is returned even if no app accepts it, so the WebView never loads
                // it.
                if (!url.toString().startsWith("http")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, url)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                        externalLinkEnabled = false
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        webView!!.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                //更新当前进度
                if (newProgress == 100) {
                    // Progress 100 hides the bar; any lower value shows it with that value.
                    progressBar!!.visibility = View.GONE
                } else {
                    progressBar!!.visibility = View.VISIBLE
                    progressBar!!.progress = newProgress
                }
            }
        }

        webView!!.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String?,
                userAgent: String?,
                contentDisposition: String?,
                mimetype: String?,
                contentLength: Long
            ) {
                // Launches no viewer once right after a non-http link was handed off, then re-arms
                // for the next download.
                if (externalLinkEnabled) {
                    AdLog.info("DownloadListener-->url=$url")
                    val intent = Intent(Intent.ACTION_VIEW)
                    val uri: Uri = Uri.parse(url)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.data = uri
                    startActivity(intent)
                }
                externalLinkEnabled = true
            }

        })
    }

    companion object Companion {
        const val EXTRA_URL = "yy_url"

        /**
         * Static, so one registered listener serves whichever instance of this page fires
         * callbacks.
         */
        var listener:PageResultListener? = null

        fun register(listener: PageResultListener?) {
            // The most recent call wins; an earlier listener is replaced without notice.
            this.listener = listener
        }

        /**
         * 打开内置浏览器
         */
        fun start(context: Context, url: String) {
            listener = null // an earlier page's callback is not this page's; register sets a new one
            val intent = Intent(context, YYWebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }


        /**
         * Hands the URL to whatever activity handles ACTION_VIEW, without opening this page.
         */
        fun openInBrowser(context: Context, url: String) {
            val uri = Uri.parse(url)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    interface PageResultListener {
        /**
         * isSuccess is false for a main-frame error or an about:blank title; isReported and
         * isExecutePlanB carry pageLoaded and errorOccurred as they stood before this call.
         */
        fun onPageResult(view: WebView?, isSuccess:Boolean, isReported:Boolean, isExecutePlanB:Boolean)
    }

}
