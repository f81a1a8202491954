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

    /** The ad a new interstitial for this placement shows: the name on the network's placeholder. */
    private fun shownBy(adId: String, vertical: Boolean = true): CharSequence {
        val calls = mutableListOf<String>()
        val interstitial = InterstitialAd().setInterstitialAdConfig(activity, AdPlacement.Builder().setAdId(adId).isVertical(vertical).build())
        interstitial.loadInterstitialAd(recorder(calls))
        await { "onAdCached" in calls }
        interstitial.show()
        await { "onAdShow" in calls }
        return (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text
    }

    @Test
    fun theLastPlatformIsLoadedFirstAndTheAnswerKeptForTheNextLoadUnlessTheOrientationFlips() {
        assertEquals("GDT", shownBy("gdt"))
        assertEquals("GDT", shownBy("csj"))
        await { AdConfig.getIntConfig(activity, "interstitial_last_platform") == 1 }
        assertEquals("CSJ", shownBy("csj"))
        assertEquals("Baidu", shownBy("baidu", vertical = false))
    }
}
