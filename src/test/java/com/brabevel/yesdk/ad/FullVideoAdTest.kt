/*
 * Runs the shared video-format checks for FullVideoAd over CSJ, GDT and Kuaishou. show plays the
 * loaded ad, taps and closes it, then destroys it.
 */
package com.brabevel.yesdk.ad

import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.listener.FullVideoListener
import com.brabevel.yesdk.utils.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Test

class FullVideoAdTest : VideoFormatTestBase() {
    override val failing = Triple("fullscreenVideoAds", 3, "GDT")

    override fun load(placement: AdPlacement) = FullVideoAd().setVideoConfig(activity, placement).also(::startLoad)

    override fun startLoad(ad: Any) = (ad as FullVideoAd).loadFullVideo(listener<FullVideoListener>())

    /**
     * The result of tapAndCloseShownAd is returned after destroy has run.
     */
    override fun show(ad: Any) = with(ad as FullVideoAd) { show(); tapAndCloseShownAd().also { destroy() } }

    @Test
    fun loadsAndShowsThroughEachPlatform() = assertEachPlatformShows(mapOf("csj" to "CSJ", "gdt" to "GDT", "ks" to "Kuaishou"),
        listOf("onAdLoaded", "onAdCached", "onAdShow", "onAdClicked", "onAdComplete", "onAdClosed"))

    @Test
    fun theCachedPlatformLoadsFirstUntilTheOrientationFlips() {
        assertTheCachedPlatformLoadsFirst(AdConfig.FULLSCREEN_VIDEO_LAST_PLATFORM, AdConfig.GDT_FULLSCREEN_VIDEO_ID, 2 to "gdt-full-video", "GDT")
        // Orientation 2 differs from placement's default of 1, and the gdt placement must still
        // end in GDT.
        assertEquals("GDT", loadAndShow(placement("gdt", orientation = 2)))
    }
}
