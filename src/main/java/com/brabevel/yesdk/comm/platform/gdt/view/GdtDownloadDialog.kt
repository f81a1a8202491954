/*
 * Shows a download confirmation panel that loads an app-info page into a WebView and reports the
 * user's choice to a DownloadConfirmCallBack. In portrait it sits at the bottom of the screen, and
 * in landscape at the end edge. show() runs onCreate and onStart through super.show() before
 * loadInfo, so the views are bound and the window is sized before the page is requested. Page
 * progress and errors switch between the progress bar, the content and the reload button, and
 * loadFailed carries a main-frame failure through to onPageFinished. Confirm, close and cancel
 * each notify the callback and destroy the web view.
 */
package com.brabevel.yesdk.comm.platform.gdt.view

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.brabevel.yesdk.R
import com.brabevel.yesdk.base.utils.ScreenUtils
import com.brabevel.yesdk.utils.AdLog

class GdtDownloadDialog(context: Context, private val infoUrl: String?, private val callback: DownloadConfirmCallBack?) :
    Dialog(context, R.style.yy_DownloadDialogFullScreen) {
    private var progressBar: ProgressBar? = null
    private var contentLayout: RelativeLayout? = null
    private var reloadBtn: Button? = null
    private var webView: WebView? = null
    /** Set by an error of the page itself, so onPageFinished keeps the reload button. */
    private var loadFailed = false
    private val errorMessage: String = "抱歉，应用信息获取失败"

    private var mContext: Context
    /**
     * Read once at construction, so a later rotation does not change the layout or background
     * chosen for this dialog.
     */
    private var orientation: Int = 1

    init {
        mContext = context
        orientation = context.resources.configuration.orientation
        // It has to be requested before setContentView runs in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Touching outside ends up in the cancel() override, so the callback hears onCancel just
        // as it does for the close button.
        setCanceledOnTouchOutside(true)
    }

    override fun cancel() {
        super.cancel()
        callback?.onCancel()
        // Runs after the dialog is cancelled; webView must have been bound by onCreate, so cancel
        // is only valid after the dialog has been shown.
        webView!!.destroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yy_gdt_download_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        val screenH = ScreenUtils.getScreenHeight(mContext);
        val screenW = ScreenUtils.getScreenWidth(mContext);
        val window = window
        window?.decorView?.setPadding(0, 0, 0, 0)
        val layoutParams = window?.attributes
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            // Portrait uses a full-width sheet 60% of the screen tall at the bottom: a 2000 px
            // screen height gives 1200 px.
            layoutParams?.height = (screenH * 0.6).toInt()
            layoutParams?.gravity = Gravity.BOTTOM
            layoutParams?.windowAnimations = R.style.yy_DownloadDialogAnimationUp
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape: a full-height panel half the screen width at the end edge; a 2400 px
            // width gives 1200 px.
            layoutParams?.width = (screenW * 0.5).toInt()
            layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams?.gravity = Gravity.END
            layoutParams?.windowAnimations = R.style.yy_DownloadDialogAnimationRight
        }
        // The dim amount is set for either orientation, but the window only gets these attributes
        // when a window exists.
        layoutParams?.dimAmount = 0.5f
        if (window != null) {
            window.attributes = layoutParams
        }


        // Once the dialog is showing, its window animations are cleared; the slide-in style
        // assigned above is set again on each onStart.
        setOnShowListener {
            var window = this@GdtDownloadDialog.window
            if (window != null) {
                window.setWindowAnimations(0)
            }
        }
        // Re-enables JavaScript that onStop switched off, so a dialog shown again can run the
        // page's scripts.
        webView!!.settings.javaScriptEnabled = true
    }


    override fun onStop() {
        super.onStop()
        // JavaScript is switched off each time the dialog stops, and on again in onStart.
        webView!!.settings.javaScriptEnabled = false
    }

    override fun show() {
        super.show()
        // Loads after super.show(), because loadInfo needs the views that onCreate binds.
        loadInfo()
    }

    private fun initViews() {
        val root = findViewById<LinearLayout>(R.id.yy_download_view_root)
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            root.setBackgroundResource(R.drawable.yy_gdt_download_dialog_bg_portrait)
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            root.setBackgroundResource(R.drawable.yy_gdt_download_dialog_bg_landscape)
        }
        progressBar = findViewById(R.id.yy_download_progress_bar)
        reloadBtn = findViewById(R.id.yy_download_reload_button)
        contentLayout = findViewById(R.id.yy_download_content)
        webView = findViewById(R.id.yy_wv_app_info)
        // The same listener handles all three buttons and chooses the action by view id.
        bindClick(R.id.yy_download_confirm)
        bindClick(R.id.yy_download_close)
        bindClick(R.id.yy_download_reload_button)
        initWebView()
    }


    private fun bindClick(id: Int) {
        findViewById<View>(id).setOnClickListener { v ->
            when (v?.id) {
                R.id.yy_download_confirm -> {
                    callback?.onConfirm()
                    // Confirm and close both notify the callback before dismissing, then destroy
                    // the web view.
                    dismiss()
                    webView!!.destroy()
                }
                R.id.yy_download_close -> {
                    callback?.onCancel()
                    dismiss()
                    webView!!.destroy()
                }
                R.id.yy_download_reload_button -> {
                    // Retries the same infoUrl, and loadInfo clears loadFailed first.
                    loadInfo()
                }
            }
        }
    }

    private fun initWebView() {
        val settings = webView!!.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Setting the mixed-content mode needs API 21, so older devices keep the WebView
            // default.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        settings.allowFileAccess = false
        settings.javaScriptEnabled = true
        settings.loadWithOverviewMode = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.setSupportZoom(false)
        webView!!.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, str: String?) {
                super.onPageFinished(webView, str)
                progressBar!!.visibility = View.GONE
                // Also called after the page failed; the reload button then stays.
                if (!loadFailed) {
                    reloadBtn!!.visibility = View.GONE
                    contentLayout!!.visibility = View.VISIBLE
                }
                // Turns automatic image loading on once a page finishes, if it was off.
                if (!settings!!.loadsImagesAutomatically) {
                    settings!!.loadsImagesAutomatically = true
                }
            }

            override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
                super.onReceivedError(webView, webResourceRequest, webResourceError)
                // An image, icon or script that fails leaves the page shown.
                if (webResourceRequest?.isForMainFrame == false) return
                loadFailed = true
                reloadBtn!!.visibility = View.VISIBLE
                // A main-frame load error leaves the button enabled so the user can retry.
                reloadBtn!!.isEnabled = true
                contentLayout!!.visibility = View.GONE
            }

            override fun onReceivedHttpError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceResponse: WebResourceResponse?) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse)
                if (webResourceRequest?.isForMainFrame == false) return
                loadFailed = true
                // A main-frame HTTP error shows the network message on the button and disables it,
                // so no retry is offered from this state.
                reloadBtn!!.text = "网络异常，请检查网络设置"
                reloadBtn!!.visibility = View.VISIBLE
                reloadBtn!!.isEnabled = false
                contentLayout!!.visibility = View.GONE
            }
        })
        webView!!.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, i: Int) {
                super.onProgressChanged(webView, i)
                // Progress runs from 0 to 100; at 100 the bar hides, and any lower value shows it
                // with that progress.
                if (i == 100) {
                    progressBar!!.visibility = View.GONE
                } else {
                    progressBar!!.visibility = View.VISIBLE
                    progressBar!!.progress = i
                }
            }
        })
    }

    private fun loadInfo() {
        // A null, empty or whitespace-only URL shows the fixed error text on a disabled button and
        // loads nothing.
        var showError: Boolean = infoUrl.isNullOrBlank()
        if (showError) {
            contentLayout!!.visibility = View.GONE
            reloadBtn!!.text = errorMessage
            reloadBtn!!.visibility = View.VISIBLE
            reloadBtn!!.isEnabled = false
        } else {
            // Cleared before each load so that an error from an earlier attempt does not keep the
            // content hidden.
            loadFailed = false
            webView!!.loadUrl(infoUrl)
            AdLog.logger.info("appInfo: ${infoUrl}")
        }

    }

}
