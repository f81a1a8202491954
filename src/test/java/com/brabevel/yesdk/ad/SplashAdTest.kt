/*
 * Checks SplashAd against the test ad server. Each platform must show, either loaded straight into
 * a container or preloaded and shown later, and must end in onAdCanceled when its time runs out.
 * Other checks cover a failing placement, a server failure that leaves the same splash reusable,
 * and a download dialog that pauses the countdown until it is cancelled.
 */
package com.brabevel.yesdk.ad

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class SplashAdTest : FormatTestBase() {

    @Test
    fun eachPlatformShowsInTheContainerOrLaterThroughShowUntilItsTimeIsOver() {
        for (adId in listOf("csj", "gdt", "baidu", "yy", "ks", "store", "personalise", "promotion")) {
            // Each platform runs twice: loaded straight into the container, then preloaded and
            // placed with show.
            for (preLoad in listOf(false, true)) {
                val calls = mutableListOf<String>()
                val container = container()
                val splash = SplashAd().setSplashConfig(activity, placement(adId))
                if (preLoad) {
                    splash.preLoad(recorder(calls))
                    await { "onAdLoaded" in calls }
                    splash.show(container)
                } else {
                    splash.loadSplashAd(container, recorder(calls))
                }
                await { "onAdShow" in calls }
                // The splash adds exactly one view to the container.
                assertEquals(adId, 1, container.childCount)
                // Six seconds on the main looper run the countdown out, and the listener then
                // hears onAdCanceled and nothing else.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
                assertEquals(adId, listOf("onAdLoaded", "onAdShow", "onAdCanceled"), calls)
            }
        }
    }

    /** Baidu fails on its blank id, the one retry gets the store platform, whose creative is missing. */
    @Test
    fun aPlatformErrorIsRetriedOnceWithTheNextPlatformThenReported() {
        val calls = mutableListOf<String>()
        val container = container()
        SplashAd().setSplashConfig(activity, placement("failing")).loadSplashAd(container, recorder(calls))
        await { calls.isNotEmpty() }
        assertEquals(listOf("onError 1003 no such creative"), calls)
        // After the reported error, the container is still empty.
        assertEquals(0, container.childCount)
    }

    @Test
    fun aServerFailureGoesStraightToTheListenerAndLeavesTheRetryForAPlatformError() {
        val calls = mutableListOf<String>()
        val splash = SplashAd().setSplashConfig(activity, placement("nowhere"))
        splash.loadSplashAd(container(), recorder(calls))
        await { calls.isNotEmpty() }
        assertEquals(listOf("onError 1003 no such placement"), calls)

        calls.clear()
        // The same SplashAd is reused with a new placement and must show. A server failure did not
        // use up the retry kept for platform errors.
        splash.setSplashConfig(activity, placement("baidu_first")).loadSplashAd(container(), recorder(calls))
        await { "onAdShow" in calls }
        assertEquals(listOf("onAdLoaded", "onAdShow"), calls)
    }

    /** The download dialog holds the countdown; cancelling it goes on from the time that was left. */
    @Test
    fun theCountdownGoesOnFromWhereItStoodWhenTheDownloadDialogIsCancelled() {
        val calls = mutableListOf<String>()
        val container = container()
        SplashAd().setSplashConfig(activity, placement("personalise_download")).loadSplashAd(container, recorder(calls))
        await { "onAdShow" in calls }
        // Three seconds of the countdown pass before the ad is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        container.getChildAt(0).performClick()
        // Ten seconds with the download dialog open bring no new call, so the countdown is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(listOf("onAdLoaded", "onAdShow", "onAdClicked"), calls)
        ShadowDialog.getLatestDialog().cancel()
        // onAdCanceled arrives within 2.5 s of the cancel, so the countdown went on from the time
        // that was left rather than starting over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals("onAdCanceled", calls.last())
    }
}
