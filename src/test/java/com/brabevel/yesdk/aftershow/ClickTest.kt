package com.brabevel.yesdk.aftershow

import com.brabevel.yesdk.comm.core.view.YYWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Issue 9 job 1: a click on one of the SDK's own creatives follows its jump type. */
class ClickTest : AfterShowTest() {

    @Test
    fun aClickOnAWebsiteCreativeOpensItsLinkInTheWebView() {
        val banner = showBanner("personalise")
        banner.click()

        val page = nextStarted()!!
        assertEquals(YYWebViewActivity::class.java.name, page.component!!.className)
        assertEquals(base + "files/landing.html", page.getStringExtra(YYWebViewActivity.EXTRA_URL))
        assertEquals(listOf("show", "clicked"), banner.heard)
    }
}
