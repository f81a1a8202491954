package com.brabevel.yesdk.comm

import android.content.Context
import android.graphics.Bitmap
import com.brabevel.yesdk.R
import com.brabevel.yesdk.base.netwaork.DownloadListener
import com.brabevel.yesdk.base.netwaork.HttpRequestBuilder
import com.brabevel.yesdk.base.netwaork.ResultCallback
import com.brabevel.yesdk.base.utils.FileUtils
import com.brabevel.yesdk.comm.bean.CustomAdMode
import com.brabevel.yesdk.comm.bean.InitCheckMode
import com.brabevel.yesdk.comm.bean.PersonaliseAdMode
import com.brabevel.yesdk.comm.bean.YEPromotionAd
import com.brabevel.yesdk.comm.core.component.ProgressNotifier
import com.brabevel.yesdk.utils.AdConfig
import com.brabevel.yesdk.utils.AdLog
import java.io.File

/**
 * The SDK's ad-server client. Every request is a signed form POST through HttpRequestBuilder to
 * the server named by the string resource yy_server_url; the {code, msg, data} answer reaches the
 * caller's ResultCallback on the main looper, parsed into the callback's bean. HttpRequestBuilder
 * holds one chain at a time, so each chain is built and started under its lock.
 *
 * The timeout arguments of the callers are not applied: HttpRequestBuilder's clients keep their
 * own connect timeout.
 */
object AdServices {

    private const val PATH_INIT = "init"
    private const val PATH_PLACEMENT = "placement"
    private const val PATH_CUSTOM = "custom"
    private const val PATH_PERSONALISE = "personalise"
    private const val PATH_PROMOTION = "promotion"
    private const val PATH_REPORT = "report"

    /** Creatives share one disk cache; APKs get their own, so its larger size limit holds. */
    private const val RESOURCE_DIR = "yy_cache_resource"
    private const val APK_DIR = "yy_cache_apk"
    private const val RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    fun getInstance(): AdServices = this

    /** The ids of the ad networks for this app (InitCheckMode). */
    fun fetch(context: Context, appId: String, callback: ResultCallback<InitCheckMode>) =
        post(context, PATH_INIT, emptyMap(), callback, appId)

    /**
     * The platform and the network's ad id for a placement. adType is the format code ("1" splash
     * .. "7" reward); failedPlatform is 0 or the platform that just failed, which the server passes over.
     */
    fun <T> request(context: Context, failedPlatform: Int, adId: String, adType: String, callback: ResultCallback<T>) =
        post(context, PATH_PLACEMENT, mapOf("ad_id" to adId, "ad_type" to adType, "error_platform" to failedPlatform), callback)

    /** The creative of the SDK's own platforms 6 and 10. */
    fun fetchCustomAd(context: Context, adId: String?, adType: String, callback: ResultCallback<CustomAdMode>) =
        post(context, PATH_CUSTOM, creative(adId, adType), callback)

    /** The creative of the personalise platform 11. */
    fun requestPersonaliseAd(context: Context, adId: String?, adType: String, callback: ResultCallback<PersonaliseAdMode>) =
        post(context, PATH_PERSONALISE, creative(adId, adType), callback)

    /** The creative of the promotion platform 12. */
    fun requestPromotionAd(context: Context, adId: String?, adType: String, callback: ResultCallback<YEPromotionAd>) =
        post(context, PATH_PROMOTION, creative(adId, adType), callback)

    fun sendEvent(context: Context, adId: String, tag: String, position: String, size: String, event: Int, onSuccess: () -> Unit) =
        report(context, "event", event(adId, tag, position, size, event), onSuccess)

    fun sendTertiaryEvent(context: Context, adId: String, tag: String, position: String, size: String, event: Int, onSuccess: () -> Unit) =
        report(context, "tertiary_event", event(adId, tag, position, size, event), onSuccess)

    fun reportDownload(context: Context, applicationId: String, adId: String, adType: String) =
        report(context, "download", mapOf("application_id" to applicationId, "ad_id" to adId, "ad_type" to adType))

    fun reportDeepLink(context: Context, adId: String, adType: String, linkId: String, cookie: String) =
        report(context, "deep_link", mapOf("ad_id" to adId, "ad_type" to adType, "link_id" to linkId, "cookie" to cookie))

    fun reportLink(context: Context, isSuccess: Boolean, linkId: String, adId: String, adType: String) =
        report(context, "link", mapOf("success" to isSuccess, "link_id" to linkId, "ad_id" to adId, "ad_type" to adType))

    fun reportPurpose(context: Context, adId: String, tag: String, purpose: Int, isSuccess: Boolean) =
        report(context, "purpose", mapOf("ad_id" to adId, "tag" to tag, "purpose" to purpose, "success" to isSuccess))

    /**
     * Downloads an APK with a progress notification, then starts its install (ApkDownloadCallback);
     * onDone runs once a fresh download has finished.
     */
    fun downloadApp(context: Context, url: String?, appName: String?, timeout: Int, onDone: () -> Unit) {
        if (url.isNullOrBlank()) return
        val notifyId = FileUtils.urlToFileName(url)
        val notifier = ProgressNotifier.getInstance().initNotification(context, notifyId)
        notifier.builder?.setSmallIcon(android.R.drawable.stat_sys_download)
        download(context, url, APK_DIR, ApkDownloadCallback(context, notifier.builder,
            notifier, notifyId, appName ?: notifyId, onDone))
    }

    /** Caches a creative (image, GIF, video) on disk; callback gets the file, or the error code and text. */
    fun loadFile(context: Context, url: String, timeout: Int, callback: (File?, Int?, String?) -> Unit) =
        download(context, url, RESOURCE_DIR, ResourceCacheCallback(context, callback))

    fun loadBitmap(url: String, timeout: Int, callback: ResultCallback<Bitmap>) = synchronized(HttpRequestBuilder) {
        HttpRequestBuilder.get(url).getBitmap(callback)
    }

    private fun creative(adId: String?, adType: String) = mapOf("ad_id" to adId.orEmpty(), "ad_type" to adType)

    private fun event(adId: String, tag: String, position: String, size: String, event: Int) =
        mapOf("ad_id" to adId, "tag" to tag, "position" to position, "size" to size, "event" to event)

    private fun report(context: Context, kind: String, params: Map<String, Any>, onSuccess: () -> Unit = {}) =
        post(context, PATH_REPORT, params + ("kind" to kind), object : ResultCallback<Any>() {
            override fun success(result: Any?) = onSuccess()

            override fun error(errType: Int, errCode: Int, errMsg: String?) =
                AdLog.warn("report $kind failed >> $errType, $errCode, $errMsg")
        })

    /** Signs with the app's key (the init call's appId, else the cached ye_id), which is also sent as app_id. */
    private fun <T> post(context: Context, path: String, params: Map<String, Any>, callback: ResultCallback<T>,
                         appId: String? = null) {
        val key = appId ?: AdConfig.getStringConfig(context, AdConfig.YE_ID).orEmpty()
        val random = (1..6).map { RANDOM_CHARS.random() }.joinToString("")
        synchronized(HttpRequestBuilder) {
            HttpRequestBuilder.post(context.getString(R.string.yy_server_url) + path)
                .addParams(params + ("app_id" to key))
                .sign(random, key)
                .execute(callback)
        }
    }

    private fun download(context: Context, url: String, dir: String, listener: DownloadListener) =
        synchronized(HttpRequestBuilder) {
            HttpRequestBuilder.download(url, dir).downloadFile(context, listener)
        }
}
