/*
 * Wraps Baidu's SplashAd. startLoad builds request extras from the placement, then either loads
 * and shows into a given container at once or only loads, leaving display to a later show call.
 * The listener maps platform events to mAdListener. Both load failure and cache failure go to
 * mEvent under the same error code. show and destroy act on the ad from the most recent startLoad
 * and do nothing before it.
 */
package com.brabevel.yesdk.comm.platform.baidu

import android.view.ViewGroup
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener
import com.brabevel.yesdk.comm.event.YYSplashProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog

/** Splash 广告平台 */
class BaiduSplashAd : YYSplashProxy() {

    private var splashAd: SplashAd? = null

    override fun destroy() {
        splashAd?.destroy()
    }

    override fun show(container: ViewGroup) {
        splashAd?.show(container)
    }

    override fun startLoad(id: String?, container: ViewGroup?) {
        val builder = RequestParameters.Builder()
        // The placement timeout is passed as a string extra, like every extra here.
        builder.addExtra("timeout", mPlacement.adTimeOut.toString())
        builder.addExtra("displayDownloadInfo", "true")
        // Click type 2 turns on both region extras; any other value leaves them unset.
        if(mPlacement.setSplashClickType == 2){
            builder.addExtra("region_click", "true")
            builder.addExtra("display_region", "true")
        }
        builder.addExtra("use_dialog_frame", "true")
        val parameters = builder.build()
        splashAd = SplashAd(context, id, parameters, createSplashListener())
        // With a container the ad shows as soon as it loads; without one, show(container) must be
        // called after onAdLoaded.
        if (container != null) {
            splashAd?.loadAndShow(container)
        } else {
            splashAd?.load()
        }
    }

    private fun createSplashListener(): SplashInteractionListener {
        return object : SplashInteractionListener {
            override fun onADLoaded() {
                mAdListener.onAdLoaded()
            }

            override fun onAdCacheFailed() {
                // Cache failure is reported with the same error code as onAdFailed, but with a
                // fixed message.
                mEvent.onError(4, ErrorCodeMapper.toErrorCode(PlatformErrorCode.SP_BD_AD_FAILED), "Ad cache Failed");
            }

            override fun onAdCacheSuccess() {
                
            }

            override fun onAdClick() {
                mAdListener.onAdClicked()
            }

            override fun onAdDismissed() {
                mAdListener.onAdCanceled()
            }

            override fun onAdFailed(msg: String) {
                mEvent.onError(4, ErrorCodeMapper.toErrorCode(PlatformErrorCode.SP_BD_AD_FAILED), msg)
            }

            override fun onAdPresent() {
                AdLog.logger.logPresent(logTag, 4)
                mAdListener.onAdShow()
            }

            override fun onLpClosed() {
                
            }
        }
    }
}
