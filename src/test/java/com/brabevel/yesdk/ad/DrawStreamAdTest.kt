/*
 * Runs the shared video-format checks for DrawStreamAd. load builds the ad for a placement and
 * hands it to startLoad, which loads it with a recording StreamAdListener. The platforms checked
 * are CSJ and Kuaishou.
 */
package com.brabevel.yesdk.ad

import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.listener.StreamAdListener
import com.brabevel.yesdk.utils.AdConfig
import org.junit.Test

class DrawStreamAdTest : VideoFormatTestBase() {
    override val failing = Triple("draw native streamAds", 3, "CSJ")

    override fun load(placement: AdPlacement) = DrawStreamAd().setDrawStreamConfig(activity, placement).also(::startLoad)

    override fun startLoad(ad: Any) = (ad as DrawStreamAd).loadDrawStreamAd(listener<StreamAdListener>())

    @Test
    fun loadsAndRendersThroughEachPlatform() = assertEachPlatformShows(mapOf("csj" to "CSJ", "ks" to "Kuaishou"),
        listOf("onAdLoaded", "onRenderSuccess", "onAdShow", "onAdClicked"))

    @Test
    fun eachItemHearsItsOwnEvents() = assertEachItemHearsItsOwnEvents("csj", "ks")

    /**
     * Here Kuaishou's id key and the pair 9 to "9000006" are used, and Kuaishou must show.
     */
    @Test
    fun theCachedPlatformLoadsFirst() =
        assertTheCachedPlatformLoadsFirst(AdConfig.DRAW_STREAM_LAST_PLATFORM, AdConfig.KS_DRAW_STREAM_ID, 9 to "9000006", "Kuaishou")
}
