/*
 * Checks that a shown ad's events reach the test ad server as reports, in order and without
 * duplicates. Each test either drives a real banner through show, click and landing page, or calls
 * AdEventTracker directly. awaitReports reduces each report map to a short string so that a whole
 * sequence can be compared at once. setReportsHeld toggles holding, and reports() reads back what
 * the server received.
 */
package com.brabevel.yesdk.aftershow

import android.webkit.WebView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.comm.core.AdEventTracker
import com.brabevel.yesdk.comm.core.view.YYWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Issue 9 job 5: AdEventTracker reports a shown ad's events to the ad server, held while HolderSwitch says so. */
class ReportTest : AfterShowTest() {

    /** Each report as its kind with the fields that tell it apart. */
    private fun awaitReports(count: Int) = await { reports().takeIf { it.size >= count } }.map {
        // listOfNotNull drops the fields a report kind lacks. An event gives "event 1
        // personalise-banner-tag" and a link report gives "link 16 false", with no gaps left by
        // the absent fields.
        listOfNotNull(it["kind"], it["event"], it["tag"], it["link_id"], it["cookie"], it["success"], it["application_id"]).joinToString(" ")
    }

    @Test
    fun aShownAdReportsItsShowItsClickAndTheDeepLinkOfItsOpenedPage() {
        val banner = showBanner("personalise")
        // Idles for a second so that the banner's show event has time to be reported before the
        // click adds the next one.
        idleFor(1_000)
        banner.click()
        val webView = launch(YYWebViewActivity::class.java, nextStarted()!!).findViewById<WebView>(R.id.yy_web_view)
        shadowOf(webView).webViewClient.onPageFinished(webView, base + "files/landing.html")

        assertEquals(listOf("event 1 personalise-banner-tag", "event 2 personalise-banner-tag", "deep_link 13 ad_t=personalise-banner"),
            awaitReports(3))
        // Every report, whatever its kind, must carry the placement's ad id.
        assertEquals(listOf("personalise"), reports().map { it["ad_id"] }.distinct())
    }

    @Test
    fun aWakeUpReportsWhetherItsLinkOpened() {
        val banner = showBanner("personalise_wakeup")
        idleFor(1_000)
        banner.click()

        // The link report is the third one, after the show and click events.
        assertEquals("link 16 false", awaitReports(3)[2])
    }

    @Test
    fun eventsAreHeldUntilHolderSwitchLetsThemGoThenSentRequestFirstAndShowSecond() {
        setReportsHeld(true)
        val tracker = AdEventTracker(context, "personalise", "3")
        tracker.recordDownload("305")
        tracker.recordEvent(AdEventTracker.SEND_KIND_SECONDARY, AdEventTracker.EVENT_SHOW, "t", "0,0", "320x50")
        tracker.recordEvent(AdEventTracker.SEND_KIND_SECONDARY, AdEventTracker.EVENT_REQUEST, "t", "0,0", "320x50")
        // Gives a report that ignored the hold time to arrive, so that the empty count below is
        // meaningful.
        Thread.sleep(300)
        assertEquals(0, reports().size)

        setReportsHeld(false)
        tracker.recordOpenLink("16", true)
        val sent = awaitReports(4)
        // Show was recorded before request, yet the held events go out as event 1 then event 2.
        assertEquals(listOf("event 1 t", "event 2 t"), sent.take(2))
        // Compared as a set because the test does not fix the order of the download and link
        // reports.
        assertEquals(setOf("download 305", "link 16 true"), sent.drop(2).toSet())
    }

    @Test
    fun linkAndDownloadEventsRecordedAfterTheShowAreReportedOnceEach() {
        val tracker = AdEventTracker(context, "personalise", "3")
        tracker.recordEvent(AdEventTracker.SEND_KIND_SECONDARY, AdEventTracker.EVENT_REQUEST, "t", "0,0", "320x50")
        tracker.recordEvent(AdEventTracker.SEND_KIND_SECONDARY, AdEventTracker.EVENT_SHOW, "t", "0,0", "320x50")
        awaitReports(2)
        tracker.recordOpenLink("16", true)
        awaitReports(3)
        tracker.recordDownload("305")
        awaitReports(4)
        // Waits past the fourth report so that any duplicate link or download report would have
        // arrived before the final check.
        Thread.sleep(300)
        assertEquals(listOf("event 1 t", "event 2 t", "link 16 true", "download 305"), awaitReports(4))
    }
}
