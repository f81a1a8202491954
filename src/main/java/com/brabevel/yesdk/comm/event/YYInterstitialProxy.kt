/*
 * Serves as the base for interstitial ad implementations, which supply loadAd, show and destroy.
 * setConfig fills the shared lateinit fields, so it has to run before loading, showing or any
 * helper that reads context. The launch helpers each build a new AdIntentLauncher from the stored
 * activity. They forward its callback only when isClicked is false. setDownloadDialog shows a
 * GdtDownloadDialog for a non-null context.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.bean.AppInfo
import com.brabevel.yesdk.comm.platform.gdt.view.GdtDownloadDialog
import com.brabevel.yesdk.listener.InterstitialAdListener
import com.brabevel.yesdk.listener.InterstitialMediaListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.AdLog

/**
 * 插屏对象的抽象类
 *
 */
abstract class YYInterstitialProxy : AdCategory("2") {
  lateinit var mAdListener : InterstitialAdListener
  lateinit var mEvent : ErrorCallback
  lateinit var mPlacement : AdPlacement
  lateinit var context : Activity

  /**
   * 设置弹窗和回调
   */
  fun setConfig(context : Activity,adPlacement : AdPlacement,adListener : InterstitialAdListener , event : ErrorCallback){
    // These four lateinit fields are assigned only here. Reading any of them before this call,
    // such as context inside a launch helper, throws UninitializedPropertyAccessException.
    this.context = context
    mPlacement = adPlacement
    mAdListener = adListener
    mEvent = event
  }
  /**
   * 框架用这个方法请求广告
   */
  abstract fun loadAd(id: String)

  abstract fun show()
  abstract fun destroy()

  open fun setDownloadConfirmListener() {
  }

  @Deprecated("Deprecated")
  open fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {
  }

  @Deprecated("Useless")
  open fun setMediaListener(interstitialMediaListener: InterstitialMediaListener) {
  }

  /**
   * 下载确认弹窗
   */
  fun setDownloadDialog(context: Context?, infoUrl: String?, callback: DownloadConfirmCallBack?) {
    // A null context only logs and returns, so no dialog appears and the callback is never passed
    // on.
    if (context == null) {
      AdLog.logger.error("Context is Null, Can Not set the Download Dialog")
      return
    }
    GdtDownloadDialog(context, infoUrl, callback).show()
  }

  //region “启动”逻辑
  /**
   * 唤醒app或者外部浏览器
   */
  fun openAppOrExternalBrowser(isClicked: Boolean,link: String?,onOpened: () -> Unit) {
    // onOpened is suppressed whenever isClicked is true, so it fires only for a not-yet-clicked ad
    // when the launcher reports the scheme opened.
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
   * 下载应用
   *
   * @param data 应用信息
   */
  fun downloadApp(data: AppInfo, success: () -> Unit) {
    AdIntentLauncher(context).launchApp(data,success = success)
  }
  /**
   * 按跳转方式打开网页
   *
   * @param isClicked
   * @param urlLink 网页链接
   */
  fun openWebsite(isClicked: Boolean, jumpWay: Int?, urlLink: String?,planB:String?, report: (Boolean) -> Unit) {
    // report reaches the caller only when isClicked is false and the launcher passes true, so it
    // is only ever called with true. wakeupApp, by contrast, forwards both outcomes.
    AdIntentLauncher(context).openByJumpWay(jumpWay,planB,urlLink, report = {
    if (!isClicked && it) report(it)
    })//跳转活动
  }

  /**
   * 强制拉起app
   */
  fun wakeupApp(isClicked: Boolean, uri: String?,pkgName:String?,website: String?,onReport: (Boolean) -> Unit) {
    // A null or blank uri such as "  " logs and returns before any launcher is created, so
    // onReport is never called.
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
