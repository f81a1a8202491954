/*
 * Runs the shared video-format checks for StreamAd over CSJ, GDT and Kuaishou. load builds the ad
 * for a placement and hands it to startLoad, which loads it with a recording StreamAdListener.
 */
package com.brabevel.yesdk.ad

import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.listener.StreamAdListener
import com.brabevel.yesdk.utils.AdConfig
import org.junit.Test

class StreamAdTest : VideoFormatTestBase() {
    override val failing = Triple("native streamAds", 4, "CSJ")

    override fun load(placement: AdPlacement) = StreamAd().setStreamConfig(activity, placement).also(::startLoad)

    override fun startLoad(ad: Any) = (ad as StreamAd).loadStreamAd(listener<StreamAdListener>())

    @Test
    fun loadsAndRendersThroughEachPlatform() = assertEachPlatformShows(mapOf("csj" to "CSJ", "gdt" to "GDT", "ks" to "Kuaishou"),
        listOf("onAdLoaded", "onRenderSuccess", "onAdShow", "onAdClicked"))

    @Test
    fun eachItemHearsItsOwnEvents() = assertEachItemHearsItsOwnEvents("csj", "gdt", "ks")

    /**
     * Uses GDT's stream id key and the pair 2 to "gdt-stream", and GDT must show.
     */
    @Test
    fun theCachedPlatformLoadsFirst() =
        assertTheCachedPlatformLoadsFirst(AdConfig.STREAM_LAST_PLATFORM, AdConfig.GDT_STREAM_ID, 2 to "gdt-stream", "GDT")
}
