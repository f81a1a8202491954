package com.brabevel.yesdk.comm.platform.promotion

import com.brabevel.yesdk.ad.BannerAd
import com.brabevel.yesdk.ad.FormatTestBase
import org.junit.Assert.assertEquals
import org.junit.Test

class PromotionRetryTest : FormatTestBase() {

    /** The promotion creative's file is missing: the retry asks the server for a network other than promotion, and gets personalise. */
    @Test
    fun aPromotionThatFailsToRenderIsRetriedWithTheNextNetwork() {
        val calls = mutableListOf<String>()
        BannerAd().setBannerConfig(activity, placement("promotion_broken")).loadAdBanner(recorder(calls))
        await { calls.isNotEmpty() }
        assertEquals(listOf("onLoaded"), calls)
    }
}
