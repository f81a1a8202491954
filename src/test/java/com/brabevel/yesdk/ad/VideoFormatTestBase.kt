package com.brabevel.yesdk.ad

import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.listener.StreamAdExpress
import com.brabevel.yesdk.utils.AdConfig
import com.brabevel.yesdk.utils.AdLog
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Proxy

/**
 * Reward, full-video, stream and draw-stream tests: the stand-in ad server, an activity, the
 * listeners' recorded callbacks, and the error paths every one of these formats has.
 */
abstract class VideoFormatTestBase : FormatTestBase() {
    /** Starts the format's load with a recording listener; returns what [show] needs. */
    protected abstract fun load(placement: AdPlacement): Any

    /** Starts a load of the ad object that [load] returned, with a recording listener. */
    protected abstract fun startLoad(ad: Any)

    /** The format's log tag, how many platform errors its retry budget lets through, and the network that fails last. */
    protected abstract val failing: Triple<String, Int, String>

    /** The callbacks the listeners received, in order: the method's name, onError with its code and message. */
    protected val events = mutableListOf<String>()
    private val arguments = mutableMapOf<String, Array<Any?>>()

    @Before
    fun freshConfig() {
        AdLog.setEnabled(true)
        AdConfig.clearConfig(activity)
        AdConfig.setStringConfig(activity, AdConfig.YE_ID, "YOUR_APP_ID")
        events.clear()
    }

    /** A listener L that records each callback in events. */
    protected inline fun <reified L> listener(): L = recorder(L::class.java)

    @Suppress("UNCHECKED_CAST")
    protected fun <L> recorder(type: Class<L>): L = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        arguments[method.name] = args ?: emptyArray()
        events += if (method.name == "onError") "onError ${args[0]} ${args[1]}" else method.name
        null
    } as L

    private fun awaitEvent(prefix: String) = await { events.any { it.startsWith(prefix) } }

    /** How many lines of the SDK's log hold [text]. */
    private fun logged(text: String) = ShadowLog.getLogsForTag("UEAds ").count { text in it.msg }

    /**
     * Loads with fresh events, waits for the server's placement answer and the network's answer,
     * checks that one network loaded, and shows the ad; returns the network name it shows.
     */
    protected fun loadAndShow(placement: AdPlacement): String {
        val answers = logged("request succeed")
        events.clear()
        val ad = load(placement)
        await { logged("request succeed") > answers }
        assertEquals(1, events.count { it.equals("onAdLoaded", ignoreCase = true) })
        return show(ad)
    }

    /**
     * Shows a stream item the way a caller does: listens to it, renders it, puts its view on
     * screen and taps it. The full-screen formats show theirs and close it instead.
     */
    protected open fun show(ad: Any): String {
        val item = (arguments.getValue("onAdLoaded")[0] as List<*>).single() as StreamAdExpress
        item.setStreamAdInteractionListener(listener())
        item.render()
        activity.setContentView(item.getStreamView())
        shadowOf(Looper.getMainLooper()).idle()
        item.getStreamView()!!.performClick()
        item.destroy()
        return (item.getStreamView() as TextView).text.toString()
    }

    /** Taps the full-screen ad on show and closes it; returns the network name it shows. */
    protected fun tapAndCloseShownAd(): String {
        val dialog = ShadowDialog.getLatestDialog()
        val placeholder = dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        shadowOf(Looper.getMainLooper()).idle()
        placeholder.performClick()
        dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        return placeholder.text.toString()
    }

    /** Each placement id loads and shows through its network, with these callbacks. */
    protected fun assertEachPlatformShows(networks: Map<String, String>, callbacks: List<String>) {
        for ((adId, network) in networks) {
            freshConfig()
            assertEquals(network, loadAndShow(placement(adId)))
            assertEquals(callbacks, events)
        }
    }

    /** With [cached] stored, a load shows that network, and the server's answer (CSJ) is the next load's. */
    protected fun assertTheCachedPlatformLoadsFirst(platformKey: String, idKey: String, cached: Pair<Int, String>, network: String) {
        AdConfig.setIntConfig(activity, platformKey, cached.first)
        AdConfig.setStringConfig(activity, idKey, cached.second)
        assertEquals(network, loadAndShow(placement("csj")))
        assertEquals("CSJ", loadAndShow(placement("ks")))
    }

    /** Two items of one load for each placement id, each with its own listener, hear their own events. */
    protected fun assertEachItemHearsItsOwnEvents(vararg adIds: String) {
        for (adId in adIds) {
            freshConfig()
            load(AdPlacement.Builder().setAdId(adId).setAdCount(2).build())
            awaitEvent("onAdLoaded")
            val items = (arguments.getValue("onAdLoaded")[0] as List<*>).map { it as StreamAdExpress }
            val heard = items.map { mutableListOf<String>() }
            items.forEachIndexed { i, item -> item.setStreamAdInteractionListener(recorder(heard[i])) }
            val screen = LinearLayout(activity).also { activity.setContentView(it) }
            items.forEach { it.render(); screen.addView(it.getStreamView()) }
            shadowOf(Looper.getMainLooper()).idle()
            items.forEach { it.getStreamView()!!.performClick() }
            assertEquals(adId, List(2) { listOf("onRenderSuccess", "onAdShow", "onAdClicked") }, heard)
        }
    }

    /** The placement "failing" leaves its last network cached with no id stored; the next load still ends in its answer. */
    @Test
    fun aLoadAfterAnAllFailingPlacementEndsInTheServersAnswer() {
        load(placement("failing"))
        awaitEvent("onError")
        assertEquals("CSJ", loadAndShow(placement("csj")))
    }

    /**
     * The placement "failing" answers networks with blank ids in turn: each platform error asks the
     * server again, passing the failed platform, until the retry budget is spent; the last
     * network's error reaches onError.
     */
    @Test
    fun aPlatformErrorIsRetriedWithinTheBudgetThenReported() {
        val (tag, attempts, last) = failing
        load(placement("failing"))
        awaitEvent("onError")
        assertEquals(listOf("onError 40004 $last stand-in: no ad for a blank placement id"), events)
        assertEquals(attempts, logged("$tag Module-"))
    }

    /** A second load of the same ad object gets the whole retry budget again and ends as the first did. */
    @Test
    fun aSecondLoadOfTheSameAdIsRetriedAsTheFirst() {
        val (tag, attempts, last) = failing
        val ad = load(placement("failing"))
        awaitEvent("onError")
        freshConfig()
        startLoad(ad)
        awaitEvent("onError")
        assertEquals(listOf("onError 40004 $last stand-in: no ad for a blank placement id"), events)
        assertEquals(2 * attempts, logged("$tag Module-"))
    }

    /** A failure answer (CODE_FAILED) reaches onError at once, without a retry; null data is NO_DATA. */
    @Test
    fun answersWithoutAnAdAreReported() {
        for ((adId, error) in listOf("none" to "onError 1003 no such placement", "empty" to "onError -203 数据请求失败或解析异常")) {
            events.clear()
            load(placement(adId))
            awaitEvent("onError")
            assertEquals(listOf(error), events)
        }
        assertEquals(0, logged("retrying"))
    }
}
