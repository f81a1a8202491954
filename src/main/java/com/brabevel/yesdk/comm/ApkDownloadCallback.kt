/*
 * Shows throttled APK download progress through the notifier, then opens the system installer for
 * the finished file. onTotal stores the byte count and its formatted text, and onProgress sends
 * them with each update, so onTotal must run first or updates carry 0 and an empty size text. Both
 * onSuccess and onError cancel the notification identified by notifyId.
 */
package com.brabevel.yesdk.comm

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.format.Formatter
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.brabevel.yesdk.base.netwaork.DownloadListener
import com.brabevel.yesdk.base.utils.AppInfoUtils
import com.brabevel.yesdk.comm.core.component.ProgressNotifier
import com.brabevel.yesdk.utils.AdLog
import java.io.File

class ApkDownloadCallback(
    val context: Context,
    val builder: NotificationCompat.Builder?,
    val notifier: ProgressNotifier,
    val notifyId: String,
    val appName: String,
    val onInstallReady: () -> Unit
) : DownloadListener() {
    private var totalSize = 0
    private var totalSizeText = ""
    /**
     * Time of the last progress update sent; it starts at 0 so the first update always goes out.
     */
    private var lastNotifyTime = 0L

    override fun onProgress(sum: Int) {
        val formatedSize = Formatter.formatFileSize(context.applicationContext, sum.toLong())
        if (null != builder) {
            // Sends at most one update per 1800 ms: after an update at 1000 ms, one at 2500 ms is
            // skipped (1500 ≤ 1800) and one at 2900 ms is sent.
            if (System.currentTimeMillis() - lastNotifyTime > 1800) {
                notifier.sendProgress(notifyId, appName, totalSize, totalSizeText, sum, formatedSize)
                lastNotifyTime = System.currentTimeMillis()
            }
        } else {
            AdLog.debugMessage("builder is noll")
        }
    }

    override fun onTotal(totalSize: Int) {
        this.totalSize = totalSize
        totalSizeText = Formatter.formatFileSize(context.applicationContext, this.totalSize.toLong())
    }

    override fun onSuccess(fromLocal: Boolean, file: File?) {
        notifier.cancelNotification(notifyId)

        if (file != null && file.exists() && file.isFile) {
            // onInstallReady runs only for a fresh download, not for a file found locally, but the
            // install intent is started in both cases.
            if (fromLocal) {
                AdLog.debugMessage("file exists, Prepare to install")
            } else {
                AdLog.info("file download success")
                onInstallReady()
            }

            val intent = Intent(Intent.ACTION_VIEW)
            // NEW_TASK is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // content:// uri through the app's FileProvider on Android 7.0+
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                val uri: Uri =
                    FileProvider.getUriForFile(
                        context,
                        AppInfoUtils.getAppPrefix(context) + ".yyFileprovider",
                        file
                    )
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(
                    Uri.fromFile(file),
                    "application/vnd.android.package-archive"
                )
            }
            context.startActivity(intent)
        } else {
            AdLog.error("Something happened, $file not exists")
        }
    }

    override fun onError(errCode: Int, msg: String?) {
        AdLog.warn("File download failed >> $errCode, $msg")
        notifier.cancelNotification(notifyId)

    }
}
