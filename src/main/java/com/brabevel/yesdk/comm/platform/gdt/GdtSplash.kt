/*
 * Wraps the library's splash ad. startLoad checks the position id, then either fetches and shows
 * the ad in a given container or only fetches it for a later show call. Listener callbacks set two
 * flags, adReady and noAdError, which setDownloadConfirmListener checks before attaching the
 * download prompt. The callbacks also forward events to mAdListener, with failures going to
 * mEvent.
 */
package com.brabevel.yesdk.comm.platform.gdt

import android.app.Activity
import android.view.ViewGroup
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog

class GdtSplash : YYSplashProxy() {
    private var splashAd: SplashAD? = null

    /**
     * True from load or presentation until the ad is dismissed or fails.
     */
    private var adReady = false     // 添加标志位判断广告是否加载成功

    /**
     * Set by a no-ad failure and cleared when an ad presents; while it is set, an early
     * setDownloadConfirmListener call returns without a warning.
     */
    private var noAdError = false

    override fun setDownloadConfirmListener() {
        // After onNoAD the call returns silently; before any load has succeeded, it logs a warning
        // and returns.
        if(!adReady){
            if(noAdError){
                return
            }
            AdLog.logger.warn("DownloadConfirmListener is invalid, Please set listener after on Ad Cached or shown")
            return
        }
        // adReady becomes true only inside listener callbacks, and those fire only after a
        // splashAd has been built.
        splashAd!!.setDownloadConfirmListener(object : DownloadConfirmListener{
            override fun onDownloadConfirm(
                activity: Activity?,
                type: Int,
                message: String?,
                callback: DownloadConfirmCallBack?
            ) {
                setDownloadDialog(activity, message, callback)
            }
        })
    }

    override fun show(container: ViewGroup){
        // With fetchAdOnly this shows the fetched ad in the container supplied now.
        splashAd!!.showAd(container)
    }

    private fun createSplashListener(): SplashADListener {
        return object : SplashADListener {
            override fun onADDismissed() {
                adReady = false
                mAdListener.onAdCanceled()
            }

            override fun onNoAD(adError: AdError?) {
                adReady = false
                noAdError = true
                mEvent.onError(2, adError?.errorCode, adError?.errorMsg)
            }

            override fun onADLoaded(expireTimestamp: Long) {
                adReady = true
                mAdListener.onAdLoaded()
                // Called after adReady is set, so the flag check inside setDownloadConfirmListener
                // passes.
                setDownloadConfirmListener()
            }

            override fun onADPresent() {
                // Presentation also marks the ad ready and clears an earlier failure, so later
                // early calls warn again.
                adReady = true
                noAdError = false
                AdLog.logger.logPresent(logTag, 2)
                mAdListener.onAdShow()
            }

            override fun onADClicked() {
                mAdListener.onAdClicked()
            }

            override fun onADTick(millisUntilFinished: Long) {

            }

            override fun onADExposure() {

            }
        }
    }

    override fun startLoad(posId: String?, container: ViewGroup?){
        loadSplash(posId, container)
    }

    private fun loadSplash(posID: String?, container: ViewGroup?) {
        // A null or blank id is reported as a platform error, with no load.
        if(posID.isNullOrBlank()){
            // The mapped code and message go to mEvent, the same path used by library load
            // failures.
            ErrorCodeMapper.errorOf(PlatformErrorCode.SP_RES_INVALID).let { mEvent.onError(2, it.code, it.msg) }
            return
        }
        // The load timeout comes from the placement, and the ad is rebuilt on each load.
        splashAd = SplashAD(context, posID, createSplashListener(), mPlacement.adTimeOut)
        // With a container the ad is fetched and shown at once; with null it is only fetched, so
        // show must supply a container later.
        container?.let {
            splashAd?.fetchAndShowIn(it)   // 拉取开屏广告并展示
        } ?: splashAd?.fetchAdOnly()   // 仅拉取开屏广告资源，无需立马展示
    }

    override fun destroy() {

    }
}
