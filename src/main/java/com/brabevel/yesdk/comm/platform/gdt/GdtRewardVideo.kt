/*
 * Wraps the library's reward video ad. loadAd creates the ad with a listener from
 * createRewardListener, attaches server-side verification data taken from the placement, and
 * starts loading. Callbacks are forwarded to mAdListener, and errors go to mEvent. The download
 * confirmation listener is attached once the video has cached, and show plays the ad in context.
 */
package com.brabevel.yesdk.comm.platform.gdt

import android.app.Activity
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener
import com.qq.e.comm.util.AdError
import com.brabevel.yesdk.comm.event.YYRewardVideoProxy
import com.brabevel.yesdk.utils.AdLog

internal class GdtRewardVideo: YYRewardVideoProxy(){

    /**
     * Rebuilt on each loadAd call; while it is still null, show and setDownloadConfirmListener do
     * nothing.
     */
    private var rewardVideoAd: RewardVideoAD? = null

    override fun loadAd(posId: String) {
        rewardVideoAd = RewardVideoAD(context, posId, createRewardListener(), true)
        // The user id and custom data are set before loadAD, so they go with this request.
        val options = ServerSideVerificationOptions.Builder()
            .setUserId(mPlacement.userID)            //设置后台验证的用户信息
            .setCustomData(mPlacement.customData) //设置后台验证的自定义信息
            .build()
        rewardVideoAd?.setServerSideVerificationOptions(options)            //设置服务器端验证
        rewardVideoAd?.loadAD()              // 加载广告
    }

    override fun setDownloadConfirmListener() {
        rewardVideoAd?.setDownloadConfirmListener(object : DownloadConfirmListener{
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

    override fun show() {
        rewardVideoAd?.showAD(context)
    }

    private fun createRewardListener(): RewardVideoADListener{
        return object : RewardVideoADListener{
            override fun onADLoad() {
                mAdListener.onADLoaded()
            }

            /**
             * 视频素材加载完成，可以调用 showAD 接口播放<br/>
             */
            override fun onVideoCached() {
                // The download prompt is attached when the video caches, just before the caller
                // learns the ad can be shown.
                setDownloadConfirmListener()
                mAdListener.onVideoCached()
            }

            override fun onADShow() {
                AdLog.logger.logPresent(tag, 2)
                mAdListener.onADShow()
            }

            override fun onADExpose() {

            }

            override fun onReward(map: MutableMap<String, Any>?) {
                // Only the library's map is forwarded; the first argument is always true and the
                // other four are null.
                mAdListener.onReward(true, null, null, null,null,map)
            }

            override fun onADClick() {
                mAdListener.onVideoBarClick()
            }

            /**
             * 视频播放完成<br/>
             */
            override fun onVideoComplete() {
                mAdListener.onADComplete()
            }

            override fun onADClose() {
                mAdListener.onClosed()
            }

            override fun onError(adError: AdError?) {
                // Errors go to mEvent with the library code and message, either of which may be
                // null.
                mEvent.onError(2, adError?.errorCode, adError?.errorMsg)
            }
        }
    }
}
