package com.brabevel.yesdk.aftershow

import adserver.AdServer
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.brabevel.yesdk.ad.BannerAd
import com.brabevel.yesdk.awaitMainLooper
import com.brabevel.yesdk.base.disk.CacheManager
import com.brabevel.yesdk.business.AdPlacement
import com.brabevel.yesdk.business.YOUEAdManager
import com.brabevel.yesdk.comm.core.component.BroadcastHelper
import com.brabevel.yesdk.comm.holder.HolderSwitch
import com.brabevel.yesdk.listener.BannerAdListener
import com.brabevel.yesdk.utils.AdConfig
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Shared set-up of the after-show tests: the stand-in ad server, a host activity with a banner
 * container, the SDK's process-wide objects as on a fresh launch, and waits on the main looper.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AfterShowTest {

    companion object {
        lateinit var base: String

        @BeforeClass @JvmStatic
        fun startServer() {
            base = AdServer.start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = AdServer.stop()
    }

    val context: Context = RuntimeEnvironment.getApplication()
    lateinit var activity: Activity
    lateinit var container: FrameLayout
    private var seen = 0

    @Before
    fun freshLaunch() {
        // CacheManager keeps the first Application of the process; each test has its own cache dir.
        CacheManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // BroadcastHelper remembers receivers registered with an earlier test's Application.
        (BroadcastHelper::class.java.getDeclaredField("receivers").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        setReportsHeld(false)
        AdConfig.setStringConfig(context, AdConfig.YE_ID, "YOUR_APP_ID")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity).also(activity::setContentView)
        seen = AdServer.reports().size
    }

    /** HolderSwitch as before YOUEAdSdk.initSDK (held) or after it. */
    fun setReportsHeld(held: Boolean) {
        if (held) HolderSwitch::class.java.getDeclaredField("disabled").apply { isAccessible = true }.setBoolean(HolderSwitch, true)
        else HolderSwitch.prepare(context, YOUEAdManager.Builder().appId("YOUR_APP_ID").build())
    }

    /** The reports the stand-in server received during this test. */
    fun reports(): List<Map<String, String>> = AdServer.reports().drop(seen)

    /** Runs the main looper until value gives an answer (HTTP runs on OkHttp's threads). */
    fun <T : Any> await(value: () -> T?): T = awaitMainLooper(value)

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun nextStarted(): Intent? = shadowOf(activity).nextStartedActivity

    fun <T : Activity> launch(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** What a host hears from a banner. */
    inner class Banner : BannerAdListener {
        val heard = mutableListOf<String>()
        var view: View? = null

        override fun onLoaded(view: View?) {
            this.view = view
            container.addView(view)
        }

        override fun onError(code: Int?, msg: String?) { heard += "error $code" }
        override fun onShow() { heard += "show" }
        override fun onClicked() { heard += "clicked" }
        override fun onClosed() { heard += "closed" }
        override fun onDislikeSelected(position: Int, name: String?) {}
        override fun onDislikeCanceled() {}
        override fun onDislikeShow() {}
        override fun onShowAdOverLay() {}
        override fun onAdCloseOverLay() {}

        fun click() = view!!.performClick().also { idleFor(0) }
    }

    /** Loads the banner of a placement id into the container and waits until it is on screen. */
    fun showBanner(adId: String): Banner {
        val banner = Banner()
        BannerAd().setBannerConfig(activity, AdPlacement.Builder().setAdId(adId).setExpressViewAcceptedSize(320f, 50f).build())
            .loadAdBanner(banner)
        await { "show".takeIf { it in banner.heard } }
        return banner
    }
}
