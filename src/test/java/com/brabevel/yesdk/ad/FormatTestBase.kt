package com.brabevel.yesdk.ad

import adserver.AdServer
import android.app.Activity
import android.widget.FrameLayout
import com.brabevel.yesdk.awaitMainLooper
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.utils.AdConfig
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** Shared set-up of the ad format tests: the stand-in ad server, an activity, listeners that record. */
@RunWith(RobolectricTestRunner::class)
abstract class FormatTestBase {
    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            AdServer.start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = AdServer.stop()
    }

    protected val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun appKey() = AdConfig.setStringConfig(activity, AdConfig.YE_ID, "YOUR_APP_ID")

    protected fun placement(adId: String, orientation: Int = 1): AdPlacement =
        AdPlacement.Builder().setAdId(adId).setOrientation(orientation).build()

    /** A container on the activity's screen. */
    protected fun container() = FrameLayout(activity).also { activity.setContentView(it) }

    /** The first argument of each listener call, by the call's name (a banner's view). */
    protected val argOf = mutableMapOf<String, Any?>()

    /** A listener that records each call as its name, an error as "onError code msg". */
    protected inline fun <reified L> recorder(calls: MutableList<String>): L =
        Proxy.newProxyInstance(L::class.java.classLoader, arrayOf(L::class.java)) { _, method, args ->
            calls += if (method.name == "onError") "onError ${args[0]} ${args[1]}" else method.name
            argOf[method.name] = args?.firstOrNull()
            null
        } as L

    /** Runs the main looper until [done] holds, waiting for the server's answers on OkHttp's threads. */
    protected fun await(done: () -> Boolean) {
        awaitMainLooper { true.takeIf { done() } }
    }
}
