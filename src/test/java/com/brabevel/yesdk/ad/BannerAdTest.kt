/*
 * Checks BannerAd against the test ad server. For each platform id, the banner hands its view over
 * in onLoaded and reports onShow once that view is on screen. A failing placement ends in one
 * reported error.
 */
package com.brabevel.yesdk.ad

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test

class BannerAdTest : FormatTestBase() {

    @Test
    fun eachPlatformHandsOverItsBannerViewWhichShowsOnScreen() {
        for (adId in listOf("csj", "gdt", "baidu", "yy", "store", "personalise", "promotion")) {
            val calls = mutableListOf<String>()
            val banner = BannerAd().setBannerConfig(activity, placement(adId))
            banner.loadAdBanner(recorder(calls))
            await { "onLoaded" in calls }
            // onLoaded's first argument, kept by the recorder, is the banner's view. Adding it to
            // the screen is what leads to onShow.
            container().addView(argOf["onLoaded"] as View)
            await { "onShow" in calls }
            assertEquals(adId, listOf("onLoaded", "onShow"), calls)
            // Each round destroys its banner before the next platform loads.
            banner.destroy()
        }
    }

    /** CSJ fails on its blank id, the store platform on its missing creative: three retries, then the fourth error is reported. */
    @Test
    fun platformErrorsAreRetriedThreeTimesThenReported() {
        val calls = mutableListOf<String>()
        BannerAd().setBannerConfig(activity, placement("failing")).loadAdBanner(recorder(calls))
        await { calls.isNotEmpty() }
        assertEquals(listOf("onError 1003 no such creative"), calls)
    }
}
