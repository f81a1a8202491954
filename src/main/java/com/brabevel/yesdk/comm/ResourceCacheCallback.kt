/*
 * Times a resource download and hands the result to the callback: (file, null, null) on success,
 * (null, errCode, msg) on error. onTotal starts the timer and onSuccess logs the elapsed
 * milliseconds.
 */
package com.brabevel.yesdk.comm

import android.content.Context
import android.text.format.Formatter
import com.brabevel.yesdk.base.netwaork.DownloadListener
import com.brabevel.yesdk.utils.AdLog
import java.io.File
import java.util.concurrent.TimeUnit

class ResourceCacheCallback(
    val context: Context,
    val callback: (File?, Int?, String?) -> Unit
) : DownloadListener() {
    /**
     * Stays 0 until onTotal runs, so onSuccess skips the duration log if no total was reported.
     */
    private var startTime = 0L

    override fun onProgress(sum: Int) {
    }

    override fun onTotal(totalSize: Int) {
        // nanoTime is monotonic, so the difference measures elapsed time even if the wall clock
        // changes.
        startTime = System.nanoTime()
        AdLog.debug("start caching resource")
        AdLog.debug("resources size >> byte: $totalSize format: ${Formatter.formatFileSize(context, totalSize.toLong())}")
    }

    override fun onError(errCode: Int, msg: String?) {
        AdLog.warn("resource file caching failed\uff1a${errCode} $msg")
        callback(null, errCode, msg)
    }

    override fun onSuccess(fromLocal: Boolean, file: File?) {
        if (fromLocal) {
            AdLog.debugMessage("Resource exists, Prepare to load")
        } else {
            AdLog.info("Resource caching success")
        }
        if (startTime != 0L) {
            AdLog.debug(
                "resource files cached >> takes " + TimeUnit.NANOSECONDS.toMillis(
                    System.nanoTime() - startTime
                ) + " ms"
            )
        }

        // file is forwarded as given and may be null.
        callback(file, null, null)
    }
}
