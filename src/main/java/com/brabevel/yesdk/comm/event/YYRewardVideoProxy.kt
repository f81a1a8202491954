/*
 * Serves as the base for rewarded-video ad implementations, which supply loadAd and show and may
 * override destroy. setConfig stores the activity, placement, listener and error callback that
 * subclasses rely on. ErrorCallback is the nested interface those subclasses use to report a
 * failure.
 */
package com.brabevel.yesdk.comm.event

import android.app.Activity
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.platform.gdt.view.GdtDownloadDialog
import com.brabevel.yesdk.listener.RewardListener
import com.brabevel.yesdk.listener.UEDownloadConfirmListener
import com.brabevel.yesdk.utils.AdLog

/**
 * 激励视频的抽象类
 *
 */
abstract class YYRewardVideoProxy {
  val tag = "rewardVideoAds"

  lateinit var mEvent: ErrorCallback
  lateinit var mAdListener: RewardListener
  lateinit var mPlacement: AdPlacement
  lateinit var context : Activity

  fun setConfig(context: Activity,
                     adPlacement: AdPlacement,
                     adListener: RewardListener,
                     event: ErrorCallback) {
    // The lateinit fields are set only here, so this must precede loadAd and show.
    this.context = context
    mPlacement = adPlacement
    mAdListener = adListener
    mEvent = event
  }
  abstract fun loadAd(id:String)
  /**
   * 广告可用时，调用这个方法
   */
  abstract fun show()
  /**
   * The default does nothing, so subclasses without resources to release may skip it.
   */
  open fun destroy() {}

  open fun setDownloadConfirmListener() {}

  @Deprecated("")
  open fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {}

  /**
   * 设置下载对话框
   */
  fun setDownloadDialog(context: Context?, infoUrl: String?, callback: DownloadConfirmCallBack?) {
    if (context == null) {
      AdLog.logger.error("Context is Null, Can Not set the Download Dialog")
      return
    }
    GdtDownloadDialog(context, infoUrl, callback).show()
  }
  interface ErrorCallback{
    /**
     * code and msg are nullable, so implementations must cope with a failure that carries no code
     * or message.
     */
    fun onError(failedPlatform : Int,code : Int?,msg:String?)
  }

}
