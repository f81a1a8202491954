/*
 * Serves as the base for splash ad implementations, which supply startLoad, show and destroy.
 * setConfig must run first because the launch helpers read the lateinit context. The helpers build
 * a new AdIntentLauncher per call and forward its callback only when isClicked is false.
 * setLimitTouchDelegate wraps a view in a full-size FrameLayout whose TouchDelegate routes touches
 * in the target's drawing rect to that view.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.platform.gdt.view.GdtDownloadDialog
import com.brabevel.yesdk.listener.SplashListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.AdLog

/**
 * 开屏广告的抽象类
 *
 */
abstract class YYSplashProxy : AdCategory("1") {
  lateinit var mAdListener : SplashListener
  lateinit var mEvent : ErrorCallback
  lateinit var mPlacement : AdPlacement
  lateinit var context: Activity

  /**
   * 设置弹窗和回调
   */
  fun setConfig(context: Activity, adPlacement : AdPlacement, adListener : SplashListener, eventListener : ErrorCallback) {
    // This is the only place the lateinit fields are assigned, so call it before startLoad, show
    // or any launch helper.
    this.context = context
    mPlacement = adPlacement
    mAdListener = adListener
    mEvent = eventListener
  }
  /**
   * 请求广告
   */
  abstract fun startLoad(id: String?,container : ViewGroup?)

  /**
   * 在容器中展示广告
   */
  abstract fun show(container: ViewGroup)

  /**
   * 被销毁
   */
  abstract fun destroy()

  /**
   * 设置下载的弹窗，不支持则请写 空
   */
  open fun setDownloadConfirmListener() {

  }

  @Deprecated("Deprecated")
  open fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {
  }

  // 为了扩大点击范围
  fun setLimitTouchDelegate(context: Context, adView: View, targetView: View): View {
    val root = FrameLayout(context).apply {
      // -1 is MATCH_PARENT in both directions, so the wrapper fills whatever parent it is added
      // to.
      layoutParams = ViewGroup.LayoutParams(-1, -1)
      addView(targetView)
    }

    // The rect is read in a posted runnable, after the view has been laid out. Before layout,
    // getDrawingRect would yield a zero-size rect and the delegate would cover nothing.
    root.post {
      val touchAreaRect = Rect()
      targetView.getDrawingRect(touchAreaRect)
      // Touches that land on root inside touchAreaRect are forwarded to targetView.
      root.touchDelegate = TouchDelegate(touchAreaRect, targetView)
    }
    return root
  }
  /**
   * 设置下载对话框
   */
  fun setDownloadDialog(context: Context?, infoUrl: String?, callback: DownloadConfirmCallBack?) {
    // With a null context the method only logs. The callback is never invoked.
    if (context == null) {
      AdLog.logger.error("Context is Null, Can Not set the Download Dialog")
      return
    }
    GdtDownloadDialog(context, infoUrl, callback).show()
  }

//region 启动相关的
  /**
   * 唤醒app或者外部浏览器
   */
  fun openAppOrExternalBrowser(isClicked: Boolean,link: String?,onOpened: () -> Unit) {
    AdIntentLauncher(context).openScheme(link, onOpened = { if (!isClicked) onOpened() })
  }
  /**
   * 在应用市场打开应用
   *
   * @param pkgName 应用包名
   */
  fun openInMarket(pkgName: String?, success: () -> Unit) {
    // The success callback runs once the market page has been opened.
    AdIntentLauncher(context).openMarket(pkgName,success = success)
  }
  /**
   * 按跳转方式打开网页
   *
   * @param isClicked
   * @param urlLink 网页链接
   */
  fun openWebsite(isClicked: Boolean, jumpWay: Int?, urlLink: String?,planB:String?, report: (Boolean) -> Unit) {
    // report fires only for an unclicked ad whose launcher result is true. A false result is
    // silently dropped.
    AdIntentLauncher(context).openByJumpWay(jumpWay,planB,urlLink, report = {
      if (!isClicked && it) report(it)
    })//跳转活动
  }

  /**
   * 强制拉起app
   */
  fun wakeupApp(isClicked: Boolean, uri: String?,pkgName:String?,website: String?,onReport: (Boolean) -> Unit) {
    // A null or blank uri stops here with a log line, so onReport is never invoked for it.
    if (uri == null || uri.isBlank()) {
      AdLog.logger.error(logTag+" LINK IS NULL")
      return
    }
    AdIntentLauncher(context)
      .openLink(uri,pkgName,website , report = {
        if (!isClicked) onReport(it)
      })
  }
//endregion


}
