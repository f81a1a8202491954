package com.brabevel.yesdk.ad

import android.view.ViewGroup
import android.widget.TextView
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.utils.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class InterstitialAdTest : FormatTestBase() {

    @Test
    fun eachPlatformLoadsShowsAndCloses() {
        for (adId in listOf("csj", "gdt", "baidu", "ks", "store", "personalise", "promotion")) {
            AdConfig.setIntConfig(activity, "interstitial_last_platform", 0)
            val calls = mutableListOf<String>()
            val interstitial = InterstitialAd().setInterstitialAdConfig(activity, placement(adId))
            interstitial.loadInterstitialAd(recorder(calls))
            await { "onAdCached" in calls }
            interstitial.show()
            await { "onAdShow" in calls }
            ShadowDialog.getLatestDialog().dismiss()
            await { "onAdClosed" in calls }
            assertEquals(adId, listOf("onAdLoaded", "onAdCached", "onAdShow", "onAdClosed"), calls - "onVideoComplete")
            interstitial.destroy()
        }
    }

    /** CSJ fails on its blank id, the store platform on its missing creative: two retries, then the third error is reported. */
    @Test
    fun platformErrorsAreRetriedTwiceThenReported() {
        val calls = mutableListOf<String>()
        InterstitialAd().setInterstitialAdConfig(activity, placement("failing")).loadInterstitialAd(recorder(calls))
        await { calls.isNotEmpty() }
        assertEquals(listOf("onError 40004 CSJ stand-in: no ad for a blank placement id"), calls)
    }

    /** The failing placement leaves its last network cached with no id stored; the next load still ends in its answer. */
    @Test
    fun aLoadAfterAnAllFailingPlacementEndsInTheServersAnswer() {
        platformErrorsAreRetriedTwiceThenReported()
        assertEquals("GDT 1", shownBy("gdt", 2))
    }

    /**
     * What a new interstitial for this placement shows once the server's answer (this platform) is
     * in: the network named on the placeholder, and how many ads it loaded.
     */
    private fun shownBy(adId: String, platform: Int, vertical: Boolean = true): String {
        val calls = mutableListOf<String>()
        val interstitial = InterstitialAd().setInterstitialAdConfig(activity, AdPlacement.Builder().setAdId(adId).isVertical(vertical).build())
        interstitial.loadInterstitialAd(recorder(calls))
        await { "onAdCached" in calls && AdConfig.getIntConfig(activity, "interstitial_last_platform") == platform }
        interstitial.show()
        await { "onAdShow" in calls }
        val placeholder = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        return "${placeholder.text} ${calls.count { it == "onAdLoaded" }}"
    }

    @Test
    fun theLastPlatformIsLoadedFirstAndTheAnswerKeptForTheNextLoadUnlessTheOrientationFlips() {
        assertEquals(listOf("GDT 1", "GDT 1", "CSJ 1", "Baidu 1"),
            listOf(shownBy("gdt", 2), shownBy("csj", 1), shownBy("csj", 1), shownBy("baidu", 4, vertical = false)))
    }
}
