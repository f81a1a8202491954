/*
 * Runs AdServices and the SDK's init against a local AdServer that is started once for the class.
 * The answer helper sends a request with a recording ResultCallback and spins the main looper
 * until success or error fires. Its Outcome then holds either the data or the error triple. Tests
 * cover network-id init and caching, placement requests and retries, signing errors, creatives,
 * reports, the file cache and APK install.
 */
package com.brabevel.yesdk.comm

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import adserver.AdServer
import com.brabevel.yesdk.YOUEAdSdk
import com.brabevel.yesdk.awaitMainLooper
import com.brabevel.yesdk.base.disk.CacheManager
import com.brabevel.yesdk.base.netwaork.ApiResponse
import com.brabevel.yesdk.base.netwaork.HttpRequestBuilder
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.business.YOUEAdManager
import com.brabevel.yesdk.comm.bean.BannerAdMode
import com.brabevel.yesdk.comm.bean.CustomAdMode
import com.brabevel.yesdk.comm.bean.DrawStreamMode
import com.brabevel.yesdk.comm.bean.FullScreenMode
import com.brabevel.yesdk.comm.bean.InitCheckMode
import com.brabevel.yesdk.comm.bean.InterstitialAdMode
import com.brabevel.yesdk.comm.bean.PersonaliseAdMode
import com.brabevel.yesdk.comm.bean.RewardMode
import com.brabevel.yesdk.comm.bean.SplashAdMode
import com.brabevel.yesdk.comm.bean.StreamMode
import com.brabevel.yesdk.comm.bean.YEPromotionAd
import com.brabevel.yesdk.comm.holder.BaiduSdkHolder
import com.brabevel.yesdk.comm.holder.GdtSdkHolder
import com.brabevel.yesdk.comm.holder.KsSdkHolder
import com.brabevel.yesdk.comm.holder.TtSdkHolder
import com.brabevel.yesdk.utils.AdConfig
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AdServicesTest {

    companion object {
        /**
         * Set when the server starts and again when a test restarts it, so every URL is built from
         * the current address.
         */
        private lateinit var base: String

        @BeforeClass @JvmStatic
        fun startServer() {
            base = AdServer.start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = AdServer.stop()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    /** What a ResultCallback received: success's data, or error's type, code and message. */
    class Outcome<T> {
        // Set by both callbacks, so it marks completion even when success receives null data.
        var done = false
        var data: T? = null
        // Holds error's type, code and message.
        var error: Triple<Int, Int, String?>? = null
    }

    private fun <T : Any> await(value: () -> T?): T = awaitMainLooper(value)

    private inline fun <reified T> answer(send: (ResultCallback<T>) -> Unit): Outcome<T> {
        val outcome = Outcome<T>()
        send(object : ResultCallback<T>() {
            override fun success(result: T?) {
                outcome.data = result
                outcome.done = true
            }

            override fun error(errType: Int, errCode: Int, errMsg: String?) {
                outcome.error = Triple(errType, errCode, errMsg)
                outcome.done = true
            }
        })
        // Blocks until either callback has run. takeIf turns false into null so that await keeps
        // waiting.
        await { outcome.done.takeIf { it } }
        return outcome
    }

    private fun loadFile(url: String): Pair<File?, Int?> {
        var result: Pair<File?, Int?>? = null
        // Only the file and the code are kept; the third callback value is ignored.
        AdServices.loadFile(context, url, 3500) { file, code, _ -> result = file to code }
        return await { result }
    }

    /** The holders are process-wide objects; each init test starts them as on a fresh launch. */
    private fun initSdk(appId: String) {
        // Resets each holder's static isInitialized flag through reflection, because the holders
        // keep it across tests in the process.
        for (holder in listOf(TtSdkHolder::class, GdtSdkHolder::class, BaiduSdkHolder::class, KsSdkHolder::class)) {
            holder.java.getDeclaredField("isInitialized").apply { isAccessible = true }.setBoolean(null, false)
        }
        YOUEAdSdk.initSDK(context, YOUEAdManager.Builder().appId(appId).appName("test").deBug(true).build())
    }

    private fun cached(key: String) = AdConfig.getStringConfig(context, key)

    @Test
    fun initFetchesTheNetworkIdsStartsTheirHoldersAndCachesThem() {
        initSdk("YOUR_APP_ID")
        // Waits for KS_ID because the test then reads all four ids and expects them cached.
        await { cached(AdConfig.KS_ID) }

        assertEquals(listOf("csj-app-5001", "gdt-app-1101", "baidu-app-b01", "ks-app-9001"),
            listOf(AdConfig.CSJ_ID, AdConfig.GDT_ID, AdConfig.BAIDU_ID, AdConfig.KS_ID).map(::cached))
        assertTrue(TtSdkHolder.isInitialized && GdtSdkHolder.isInitialized && BaiduSdkHolder.isInitialized && KsSdkHolder.isInitialized)
    }

    @Test
    fun aNetworkWithoutAnIdIsCachedAsNullAndNotStarted() {
        initSdk("app_without_ks")
        await { cached(AdConfig.KS_ID) }

        // A network the server gives no id is stored as the string "null", not left absent.
        assertEquals("null", cached(AdConfig.KS_ID))
        assertFalse(KsSdkHolder.isInitialized)
        assertEquals("csj-app-5002", cached(AdConfig.CSJ_ID))
    }

    @Test
    fun anUnreachableServerIsANetworkErrorAndInitGoesOnWithTheCachedIds() {
        // Seeds the cache so that init, with the server down, has an id for CSJ and "null" for
        // GDT. CSJ's holder starts and GDT's does not.
        AdConfig.setStringConfig(context, AdConfig.CSJ_ID, "csj-cached")
        AdConfig.setStringConfig(context, AdConfig.GDT_ID, "null")
        AdServer.stop()
        try {
            initSdk("YOUR_APP_ID")
            assertTrue(TtSdkHolder.isInitialized)
            assertFalse(GdtSdkHolder.isInitialized)

            val outcome = answer<InitCheckMode> { AdServices.fetch(context, "YOUR_APP_ID", it) }
            // An unreachable server yields type CODE_ERROR with code -200 rather than a server
            // failure.
            assertEquals(ApiResponse.CODE_ERROR to -200, outcome.error!!.let { it.first to it.second })
            await { ShadowLog.getLogs().firstOrNull { "Network Error" in it.msg } }
            assertEquals("csj-cached", cached(AdConfig.CSJ_ID))
        } finally {
            // Restarts in finally so that later tests have a server even when an assertion above
            // fails. The returned address replaces base.
            base = AdServer.start()
        }
    }

    /**
     * failedPlatform defaults to 0, a first request. The data is dereferenced with !!, so a null
     * answer fails the test.
     */
    private inline fun <reified T> placement(adId: String, adType: String, failedPlatform: Int = 0) =
        answer<T> { AdServices.request(context, failedPlatform, adId, adType, it) }.data!!

    @Test
    fun placementRequestAnswersThePlatformAndIdEachFormatDispatchesOn() {
        // Requests read the app id from the YE_ID config, so each placement test stores it first.
        AdConfig.setStringConfig(context, AdConfig.YE_ID, "YOUR_APP_ID")
        assertEquals(1 to "csj-splash", placement<SplashAdMode>("csj", "1").let { it.platform to it.ad_id })
        assertEquals(2 to "gdt-interstitial", placement<InterstitialAdMode>("gdt", "2").let { it.platform to it.ad_id })
        assertEquals(4 to "baidu-banner", placement<BannerAdMode>("baidu", "3").let { it.platform to it.ad_id })
        // Kuaishou placements come back as platform 9 with numeric ids.
        assertEquals(9 to "9000004", placement<StreamMode>("ks", "4").let { it.platform to it.ad_id })
        assertEquals(11 to "personalise-full-video", placement<FullScreenMode>("personalise", "5").let { it.platform to it.ad_id })
        assertEquals(9 to "9000006", placement<DrawStreamMode>("ks", "6").let { it.platform to it.ad_id })
        val reward = placement<RewardMode>("csj", "7")
        assertEquals(Triple(1, "csj-reward", "csj-reward-unit"), Triple(reward.platform, reward.ad_id, reward.unit_id))
    }

    @Test
    fun aRetryPassesOverTheNetworkThatFailed() {
        AdConfig.setStringConfig(context, AdConfig.YE_ID, "YOUR_APP_ID")
        val first = placement<SplashAdMode>("fallback", "1")
        // Passing the first answer's platform (2) as failedPlatform makes the server answer
        // another network, here CSJ (1).
        val retry = placement<SplashAdMode>("fallback", "1", first.platform)

        assertEquals(2, first.platform)
        assertEquals(1 to "csj-splash", retry.platform to retry.ad_id)
    }

    @Test
    fun aWrongSignGetsTheFailureEnvelopeAsCodeFailed() {
        val outcome = answer<InitCheckMode> {
            // Locks HttpRequestBuilder while building and executing, so that no other request
            // built on the shared object interleaves with this one.
            synchronized(HttpRequestBuilder) {
                HttpRequestBuilder.post(base + "init").addParam("app_id", "YOUR_APP_ID").sign("Ab12Cd", "not-the-key").execute(it)
            }
        }
        assertEquals(Triple(ApiResponse.CODE_FAILED, AdServer.CODE_BAD_SIGN, "bad sign"), outcome.error)
    }

    @Test
    fun nullDataReachesSuccessAsNull() {
        AdConfig.setStringConfig(context, AdConfig.YE_ID, "YOUR_APP_ID")
        // The "empty" ad id makes the server answer with null data, which must reach success
        // rather than error.
        val outcome = answer<StreamMode> { AdServices.request(context, 0, "empty", "4", it) }

        assertNull(outcome.error)
        assertNull(outcome.data)
    }

    @Test
    fun theOwnPlatformsGetTheirCreativesFromTheServer() {
        AdConfig.setStringConfig(context, AdConfig.YE_ID, "YOUR_APP_ID")
        val custom = answer<CustomAdMode> { AdServices.fetchCustomAd(context, "yy-splash", "1", it) }.data!!
        val personalise = answer<PersonaliseAdMode> { AdServices.requestPersonaliseAd(context, "personalise-splash", "1", it) }.data!!
        val promotion = answer<YEPromotionAd> { AdServices.requestPromotionAd(context, "promotion-banner", "3", it) }.data!!

        assertEquals(base + "files/image.png" to "yy-splash-tag", custom.ad_file to custom.tag)
        assertEquals(base + "files/app.apk" to "com.example.standin.app", personalise.ad_link to personalise.appInfo!!.packageName)
        // listOf<Any> lets the Int tag, String jumpWay and Int p_purpose be compared in one list.
        assertEquals(listOf<Any>(1203, "1", 4), listOf(promotion.tag, promotion.jumpWay, promotion.p_purpose))
    }

    @Test
    fun reportsReachTheServerAndAnAcknowledgedEventGoesOn() {
        AdConfig.setStringConfig(context, AdConfig.YE_ID, "YOUR_APP_ID")
        var acknowledged = false
        AdServices.sendEvent(context, "yy", "tag-1", "0,0", "320x50", 1) { acknowledged = true }
        AdServices.reportDeepLink(context, "yy", "1", "11", "ad_t=abc")
        await { acknowledged.takeIf { it } }
        val deepLink = await { AdServer.reports().firstOrNull { it["kind"] == "deep_link" } }

        // An exact map match, so the deep-link report carries these six fields and no others.
        assertEquals(mapOf("ad_id" to "yy", "ad_type" to "1", "app_id" to "YOUR_APP_ID", "cookie" to "ad_t=abc", "kind" to "deep_link", "link_id" to "11"), deepLink)
    }

    @Test
    fun aCreativeIsDownloadedOnceAndThenTakenFromTheDiskCache() {
        val (file, _) = loadFile(base + "files/image.png")
        // The URL path "files/image.png" becomes the cache file "files_image.png" inside the
        // yy_cache_resource folder.
        assertEquals("yy_cache_resource/files_image.png", file!!.parentFile!!.name + "/" + file.name)
        assertArrayEquals(File("stubs/adserver/files/image.png").readBytes(), file.readBytes())

        // Overwrites the cached copy with 7s. Reading those bytes back on the next load shows that
        // it came from disk and not from the server.
        val marked = ByteArray(file.length().toInt()) { 7 }
        file.writeBytes(marked)
        assertArrayEquals(marked, loadFile(base + "files/image.png").first!!.readBytes())
        // A missing resource gives no file and the HTTP code 404.
        assertEquals(null to 404, loadFile(base + "files/missing.png"))
    }

    @Test
    fun aChainStartedWhileADownloadIsInFlightLeavesItsFolder() {
        var result: File? = null
        AdServices.loadFile(context, base + "files/video.mp4", 3500) { file, _, _ -> result = file }
        // Starts another request chain while the video download is running. The video must still
        // land in the cache folder.
        synchronized(HttpRequestBuilder) { HttpRequestBuilder.get(base + "files/image.png") }
        assertEquals("yy_cache_resource", await { result }.parentFile!!.name)
    }

    @Test
    fun aBitmapCreativeIsDecoded() {
        val bitmap = answer<Bitmap> { AdServices.loadBitmap(base + "files/image.png", 3500, it) }.data!!
        assertEquals(64 to 36, bitmap.width to bitmap.height)
    }

    @Test
    fun aDownloadedApkIsHandedToTheInstaller() {
        // CacheManager keeps the first Application of the process; here that is this test's.
        CacheManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        var done = false
        AdServices.downloadApp(context, base + "files/app.apk", "Stand-in App", 3500) { done = true }
        await { done.takeIf { it } }

        // Installing starts an ACTION_VIEW activity on the application, so it is read from the
        // application's shadow.
        val install = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK's URI comes from the app's own FileProvider authority, the package name plus
        // ".yyFileprovider".
        assertEquals(context.packageName + ".yyFileprovider", install.data!!.authority)
        assertTrue(install.data!!.path!!.endsWith("files_app.apk"))
    }
}
