/*
 * Loads a Pangle reward video ad for the placement's user, custom data, size and orientation, and
 * forwards load, playback and reward events to mAdListener. The loaded ad gets its interaction
 * listener before onADLoaded fires. show plays it with the placement's scene and message and then
 * clears it, so each loaded ad is shown at most once. Load failures go through mEvent with the
 * platform's code, while playback errors reach mAdListener with a mapped code.
 */
package com.brabevel.yesdk.comm.platform.pangle

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.brabevel.yesdk.comm.event.YYRewardVideoProxy
import com.brabevel.yesdk.comm.holder.TtSdkHolder
import com.brabevel.yesdk.comm.platform.ErrorCodeMapper
import com.brabevel.yesdk.comm.platform.PlatformErrorCode
import com.brabevel.yesdk.utils.AdLog

class CsjRewardVideoProxy : YYRewardVideoProxy() {

    /**
     * Nullable and set in loadAd. The safe calls make a missing native object a no-op.
     */
    private var adNative: TTAdNative? = null
    private var rewardVideoAd: TTRewardVideoAd? =
        null//广告对象：调用loadRewardVideoAd后，此对象被TTAdNative.RewardVideoAdListener返回，用于show广告


    /**
     * A new native object is created on every call. An ad from an earlier load stays stored until
     * the next loaded ad replaces it or show clears it.
     */
    override fun loadAd(id: String) {
        adNative = TtSdkHolder.getInstance().createAdNative(context)

        val adSlot = AdSlot.Builder()
            .setCodeId(id)//广告的代码位
            .setUserID(mPlacement.userID)
            .setMediaExtra(mPlacement.customData)
            .setExpressViewAcceptedSize(mPlacement.width, mPlacement.height)//期望模板广告view的size,单位dp
            .setOrientation(mPlacement.orientation)
            .build()

        adNative?.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                rewardVideoAd = ad
                attachInteractionListener(rewardVideoAd)
                // Told last, so a show() from inside onADLoaded finds the ad.
                mAdListener.onADLoaded()
            }

            override fun onError(code: Int, message: String) {
                mEvent.onError(1, code, message)
            }

            // Left empty, because caching is reported only by the overload that receives the ad.
            override fun onRewardVideoCached() {
            }

            override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                mAdListener.onVideoCached()
            }
        })
    }

    private fun attachInteractionListener(mTTVideoAd: TTRewardVideoAd?) {
        mTTVideoAd?.setRewardAdInteractionListener(object :
            TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                AdLog.logger.logPresent(tag, 1)//打印呈现
                mAdListener.onADShow()
            }

            override fun onAdVideoBarClick() {
                mAdListener.onVideoBarClick()
            }

            override fun onAdClose() {
                mAdListener.onClosed()
            }

            override fun onVideoComplete() {//视频播放完成回调
                mAdListener.onADComplete()
            }

            override fun onVideoError() {//视频播放出错回调
                // The platform supplies no code here, so a fixed mapped code and message are sent.
                mAdListener.onError(ErrorCodeMapper.toErrorCode(PlatformErrorCode.RWD_TT_VIDEO_ERROR), "video error")
            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String,
                errorCode: Int,
                errorMsg: String
            ) {//奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                // The verification result, amount, name and platform error pass through unchanged,
                // and the last argument is always null here.
                mAdListener.onReward(
                    rewardVerify,
                    rewardAmount,
                    rewardName,
                    errorCode,
                    errorMsg,
                    null
                )
            }

            override fun onSkippedVideo() {//视频播放期间点击了跳过按钮
                mAdListener.onSKipVideo()
            }
        })

    }

    override fun show() {
        // With no ad held, show does nothing, not even the log line.
        if (rewardVideoAd != null) {
            AdLog.logger.info("$tag Module-C prepare to show")
            rewardVideoAd?.showRewardVideoAd(
                context,
                mPlacement.scenes.mScenes,
                mPlacement.msg
            )//展示广告，并传入广告展示的场景
            rewardVideoAd = null
        }
    }

}
