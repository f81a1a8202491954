/*
 * Runs the shared video-format checks for RewardVideoAd over GDT, Baidu, Kuaishou and CSJ. These
 * cover the full event run up to onReward and onClosed, and the cached platform loading first.
 */
package com.brabevel.yesdk.ad

import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.listener.RewardListener
import com.brabevel.yesdk.utils.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Test

class RewardVideoAdTest : VideoFormatTestBase() {
    override val failing = Triple("rewardVideoAds", 2, "CSJ")

    override fun load(placement: AdPlacement) = RewardVideoAd().setRewardConfig(activity, placement).also(::startLoad)

    override fun startLoad(ad: Any) = (ad as RewardVideoAd).loadRewardVideo(listener<RewardListener>())

    override fun show(ad: Any) = with(ad as RewardVideoAd) { show(); tapAndCloseShownAd().also { destroy() } }

    @Test
    fun loadsAndShowsThroughEachPlatform() {
        assertEachPlatformShows(mapOf("gdt" to "GDT", "baidu" to "Baidu", "ks" to "Kuaishou", "csj" to "CSJ"),
            listOf("onADLoaded", "onVideoCached", "onADShow", "onVideoBarClick", "onADComplete", "onReward", "onClosed"))
        // After the runs, CSJ's stored reward id holds two comma-separated parts, "csj-reward" and
        // "csj-reward-unit".
        assertEquals("csj-reward,csj-reward-unit", AdConfig.getStringConfig(activity, AdConfig.CSJ_REWARD_VIDEO_ID))
    }

    @Test
    fun theCachedPlatformLoadsFirstUntilTheOrientationFlips() {
        assertTheCachedPlatformLoadsFirst(AdConfig.REWARD_VIDEO_LAST_PLATFORM, AdConfig.GDT_REWARD_VIDEO_ID, 2 to "gdt-reward", "GDT")
        // A gdt placement with the other orientation must still be shown by GDT.
        assertEquals("GDT", loadAndShow(placement("gdt", orientation = 2)))
    }
}
