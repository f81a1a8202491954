/*
 * Serves as the base for native stream ad implementations, which supply load. setConfig stores the
 * activity, placement, listener and error callback in lateinit fields and must run before load.
 * Failures are reported through the nested ErrorCallback.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.platform.gdt.view.GdtDownloadDialog
import com.brabevel.yesdk.listener.StreamAdListener
import com.brabevel.yesdk.utils.AdLog

/**
 * 信息流 广告的抽象类
 *
 */
abstract class YYStreamProxy {
  /** 主标签 */
  val tag = "native streamAds"

  lateinit var mAdListener: StreamAdListener
  lateinit var mPlacement : AdPlacement
  lateinit var mEvent : ErrorCallback
  lateinit var context: Activity

  /**
   * 设置弹窗和回调
   */
  fun setConfig(context: Activity, placement : AdPlacement, listener: StreamAdListener,event : ErrorCallback) {
    this.context = context
    mPlacement = placement
    mAdListener = listener
    mEvent = event
  }

  abstract fun load(id: String)

  /**
   * 设置下载对话框
   */
  fun setDownloadDialog(context: Context?, infoUrl: String, callback: DownloadConfirmCallBack) {
    if (context == null) {
      AdLog.logger.error("Context is Null, Can Not set the Download Dialog")
      return
    }
    GdtDownloadDialog(context, infoUrl, callback).show()
  }

  interface ErrorCallback{
    /**
     * code and msg are nullable, so a failure may arrive with only the platform set.
     */
    fun onError(failedPlatform : Int,code : Int?,msg:String?)
  }
}
