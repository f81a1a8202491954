/*
 * Exercises the CSJ adapters through the public ad formats. The first test wraps each recorder
 * listener in a java.lang.reflect.Proxy that calls show from inside the loaded callback, then
 * checks that full video, reward video and splash each go on to report a show. The second test
 * loads twice on one feed adapter and one draw-feed adapter and checks that each load delivers
 * only its own single ad.
 */
package com.brabevel.yesdk.comm.platform.pangle

import android.os.Looper
import com.brabevel.yesdk.ad.FormatTestBase
import com.brabevel.yesdk.ad.FullVideoAd
import com.brabevel.yesdk.ad.RewardVideoAd
import com.brabevel.yesdk.ad.SplashAd
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.comm.event.YYDrawStreamProxy
import com.brabevel.yesdk.comm.event.YYStreamProxy
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.listener.StreamAdListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

class CsjAdaptersTest : FormatTestBase() {

    /** A recording listener that also calls [show] from inside its loaded callback, as hosts do. */
    private inline fun <reified L> showingOnLoad(calls: MutableList<String>, crossinline show: () -> Unit): L {
        val record = recorder<L>(calls)
        // Forwards every call to the recorder first and returns null, so listener methods are
        // treated as returning nothing.
        return Proxy.newProxyInstance(L::class.java.classLoader, arrayOf(L::class.java)) { _, method, args ->
            method.invoke(record, *(args ?: emptyArray()))
            // The case-insensitive match catches both onAdLoaded and the reward listener's
            // onADLoaded.
            if (method.name.equals("onAdLoaded", ignoreCase = true)) show()
            null
        } as L
    }

    /** Full video, reward video and a preloaded splash, each shown from inside its loaded callback. */
    @Test
    fun anAdShownFromInsideItsLoadedCallbackIsShown() {
        // One call list per format: full video, reward video, splash.
        val heard = List(3) { mutableListOf<String>() }
        val full = FullVideoAd().setVideoConfig(activity, placement("csj"))
        full.loadFullVideo(showingOnLoad(heard[0]) { full.show() })
        val reward = RewardVideoAd().setRewardConfig(activity, placement("csj"))
        reward.loadRewardVideo(showingOnLoad(heard[1]) { reward.show() })
        val splash = SplashAd().setSplashConfig(activity, placement("csj"))
        val container = container()
        splash.preLoad(showingOnLoad(heard[2]) { splash.show(container) })
        // Waits until every format has heard its loaded callback, so each show has been requested.
        await { heard.all { calls -> calls.any { it.equals("onAdLoaded", ignoreCase = true) } } }
        // Runs any work that the shows posted to the main looper before the recorded calls are
        // compared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(listOf("onAdLoaded", "onAdCached", "onAdShow"), listOf("onADLoaded", "onVideoCached", "onADShow"),
            listOf("onAdLoaded", "onAdShow")), heard)
    }

    /** A second load on the same feed or draw-feed adapter hands on only its own ads. */
    @Test
    fun aSecondLoadHandsOnOnlyItsOwnAds() {
        val lists = mutableListOf<List<*>>()
        val listener = object : StreamAdListener {
            override fun onAdLoaded(ads: List<StreamAdExpress>) { lists += ads.toList() }
            override fun onError(code: Int?, msg: String?) = error("onError $code $msg")
        }
        // An ad count of 1 means each load should hand on exactly one ad.
        val placement = AdPlacement.Builder().setAdId("csj").setAdCount(1).build()
        val feed = CsjStreamAdapter().apply { setConfig(activity, placement, listener, object : YYStreamProxy.ErrorCallback {
            override fun onError(failedPlatform: Int, code: Int?, msg: String?) = error("onError $code $msg")
        }) }
        val draw = CsjDrawStreamProxy().apply { setConfig(activity, placement, listener, object : YYDrawStreamProxy.StreamEventListener {
            override fun onError(failedPlatform: Int, code: Int?, msg: String?) = error("onError $code $msg")
        }) }
        for (load in listOf<(String) -> Unit>(feed::load, draw::load)) {
            lists.clear()
            // The same function runs the feed adapter and then the draw adapter, with the list
            // cleared between them.
            load("csj-stream")
            await { lists.size == 1 }
            load("csj-stream")
            await { lists.size == 2 }
            // Two loads give two lists of one ad each. A second load that also handed on the first
            // load's ads would give a size of 2.
            assertEquals(listOf(1, 1), lists.map { it.size })
        }
    }
}
