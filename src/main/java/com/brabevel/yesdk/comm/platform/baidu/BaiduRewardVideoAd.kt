/*
 * Wraps Baidu's RewardVideoAd. loadAd configures and loads a fresh ad whose listener turns each
 * platform callback into the matching mAdListener event. show plays the ad only after the platform
 * reports it ready. Load failures go to mEvent, while a failed video cache goes to
 * mAdListener.onError with its own error code.
 */
package com.brabevel.yesdk.comm.platform.baidu

import com.baidu.mobads.sdk.api.RewardVideoAd
import com.brabevel.yesdk.comm.event.YYRewardVideoProxy
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog

/** RewardVideo 广告平台 */
class BaiduRewardVideoAd : YYRewardVideoProxy() {
    private var rewardVideoAd: RewardVideoAd? = null

    override fun loadAd(id: String) {
        // The listener is bound at construction, and the skip dialog and reward countdown are
        // switched on before load is called.
        rewardVideoAd = RewardVideoAd(context, id, createAdListener()).also { it.setShowDialogOnSkip(true) }
        rewardVideoAd?.setUseRewardCountdown(true)
        rewardVideoAd?.setDownloadAppConfirmPolicy(1)
        rewardVideoAd?.load()
    }

    override fun show() {
        // If the video is not ready, or loadAd was never called, this returns without showing or
        // reporting anything.
        if (rewardVideoAd?.isReady == true) rewardVideoAd?.show()
    }

    private fun createAdListener(): RewardVideoAd.RewardVideoAdListener {
        return object : RewardVideoAd.RewardVideoAdListener {
            override fun onAdClick() {
                mAdListener.onVideoBarClick()
            }

            override fun onAdClose(p0: Float) {
                mAdListener.onClosed()
            }

            override fun onAdFailed(msg: String) {
                mEvent.onError(4, ErrorCodeMapper.toErrorCode(PlatformErrorCode.RWD_BD_AD_FAILED), msg)
            }

            override fun onAdLoaded() {
                mAdListener.onADLoaded()
            }

            override fun onAdShow() {
                AdLog.logger.logPresent(tag, 4)
                mAdListener.onADShow()
            }

            override fun onAdSkip(p0: Float) {
                mAdListener.onSKipVideo()
            }

            override fun onRewardVerify(verify: Boolean) {
                // Only the verification flag is passed on; the other reward fields are left null.
                mAdListener.onReward(verify, null, null, null, null, null)
            }

            override fun onVideoDownloadFailed() {
                mAdListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.RWD_BD_VIDEO_DOWNLOAD_FAILED), "视频物料缓存失败");
            }

            override fun onVideoDownloadSuccess() {
                mAdListener.onVideoCached()
            }

            override fun playCompletion() {
                mAdListener.onADComplete()
            }
        }
    }
}
