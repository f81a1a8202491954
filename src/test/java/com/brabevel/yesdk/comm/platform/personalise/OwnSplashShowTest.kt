package com.brabevel.yesdk.comm.platform.personalise

import com.brabevel.yesdk.ad.FormatTestBase
import com.brabevel.yesdk.ad.SplashAd
import org.junit.Assert.assertEquals
import org.junit.Test

/** The splash of the SDK's own platforms (personalise, store, promotion) when the server hands out a blank ad id. */
class OwnSplashShowTest : FormatTestBase() {

    @Test
    fun aShowAfterABlankIdReportsNotReadyAndLeavesTheContainerEmpty() {
        for (adId in listOf("personalise_blank", "store_blank", "promotion_blank")) {
            val calls = mutableListOf<String>()
            val container = container()
            val splash = SplashAd().setSplashConfig(activity, placement(adId))
            splash.preLoad(recorder(calls))
            await { calls.isNotEmpty() }
            splash.show(container)
            assertEquals(adId, listOf("onError 1003 no other network for this placement", "onError 1002 ad is not ready"), calls)
            assertEquals(adId, 0, container.childCount)
        }
    }
}
