/*
 * Shows download progress as system notifications, one per download id, with all updates run on a
 * background HandlerThread. For each id, initNotification must run first: it creates the builder
 * and the channel and assigns a notification id. sendProgress and cancelNotification then only
 * post messages to the handler, which looks up that id and updates or cancels the notification.
 * The notifyIds map is shared between the caller's thread and the handler thread. getInstance
 * hands out one shared notifier until cancelNotification clears it.
 */
package com.brabevel.yesdk.comm.core.component

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import androidx.core.app.NotificationCompat
import java.util.concurrent.ConcurrentHashMap

/**
 * 进度通知
 */
class ProgressNotifier {
    /**
     * A single builder, replaced by each initNotification call for a new id; the handler reuses
     * whichever builder is current for every progress update.
     */
    var builder: NotificationCompat.Builder? = null
    private val channelName = "download"
    private val threadName = "yy_notify_thread"
    /**
     * The notification id handed to the next new download id, then incremented, so the first
     * download gets 102 and the second 103.
     */
    private var nextNotifyId = 102
    private val handlerThread = HandlerThread(threadName)
    /**
     * Maps each download id to its notification id; entries are added in initNotification and
     * removed when a cancel message is handled, on the notifier's thread (cancelNotification reads
     * it on the download's thread).
     */
    private val notifyIds = ConcurrentHashMap<String, Int>()

    init {
        // the thread must be running before its looper can be used by the handler
        handlerThread.start()
    }

    /**
     * These message codes let handleMessage tell a progress update from a cancel request.
     */
    private val progressWhat = 600008
    private val cancelWhat = 600009
    private val appNameKey = "app_name"
    private val notifyIdKey = "NOTIFY_ID"
    private val totalSizeFormatKey = "total_size_format"
    private val totalSizeKey = "total_size"
    private val progressKey = "progress"
    private val progressFormatKey = "progress_format"
    private var notificationManager: NotificationManager? = null
    /**
     * Runs on handlerThread's looper, so each notify and cancel happens off the caller's thread,
     * in the order the messages were sent.
     */
    private val handler = object : Handler(handlerThread.looper) {
        override fun handleMessage(msg: Message) {
            if (msg.what == progressWhat) {
                val data = msg.data
                if (data == null) {
                    return
                }
                val id = data.getString(notifyIdKey)
                if (id.isNullOrBlank()) {
                    return
                }
                // A progress message for an id that never went through initNotification, or that
                // is already cancelled, is dropped here.
                val nId = notifyIds[id] ?: return
                builder?.let {
                    it.setContentTitle(data.getString(appNameKey))
                    it.setContentText("已下载 ${data.getString(progressFormatKey)} / ${data.getString(totalSizeFormatKey)}")
                    // The arguments are max, current and indeterminate; totalSize 100 and progress
                    // 40 show the bar 40% full.
                    it.setProgress(data.getInt(totalSizeKey), data.getInt(progressKey), false)
                }
                notificationManager?.notify(nId, builder?.build())
            } else if (msg.what == cancelWhat) {
                // The cancel message carries the download id in obj rather than in a Bundle.
                val nId = notifyIds[msg.obj.toString()] ?: return
                notificationManager?.cancel(nId)
                // This removes only the entry whose key equals the cancelled id, so other
                // downloads keep their notification ids.
                val iterator = notifyIds.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.key == msg.obj.toString()) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    /**
     * Create builder
     */
    fun createBuilder(context: Context, id: String): NotificationCompat.Builder {
        // The channel id is the prefix plus the download id, so "abc" gives "yy_notify-abc", the
        // same id the channel below is created with.
        return NotificationCompat.Builder(context, notifyPrefix + id)
    }


    /**
     * Init notification
     */
    fun initNotification(context: Context, id: String): ProgressNotifier {
        // A repeated call for an id that is already registered changes nothing and keeps its
        // notification id.
        if (notifyIds[id] == null) {
            builder = createBuilder(context, id)
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager
            // From Android O a notification is posted only to an existing channel, so one is
            // created per download id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    notifyPrefix + id, channelName, NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager!!.createNotificationChannel(channel)
            }
            notifyIds[id] = nextNotifyId
            nextNotifyId += 1
        }
        return this
    }

    /**
     * Send progress
     */
    fun sendProgress(
        id: String, appName: String, totalSize: Int,
        totalSizeFormat: String, progress: Int,
        progressFormat: String
    ) {
        // The values travel in a Bundle under the key constants that handleMessage reads back.
        val message = Message()
        val bundle = Bundle()
        bundle.putString(notifyIdKey, id)
        bundle.putString(totalSizeFormatKey, totalSizeFormat)
        bundle.putInt(totalSizeKey, totalSize)
        bundle.putString(appNameKey, appName)
        bundle.putString(progressFormatKey, progressFormat)
        bundle.putInt(progressKey, progress)
        message.what = progressWhat
        message.data = bundle
        handler.sendMessage(message)
    }

    /**
     * Cancel notification
     */
    fun cancelNotification(id: String) {
        // The cancel is queued behind any progress messages already sent for this id, so it runs
        // after them.
        val message = Message()
        message.what = cancelWhat
        message.obj = id
        handler.sendMessage(message)
        if (notifyIds.isEmpty()) {
            handlerThread.quit()
            instance = null // the next download gets a notifier with a running thread
        }
    }

    /**
     * 进度通知
     */
    companion object Provider {
        private var instance: ProgressNotifier? = null

        /**
         * 通知id前缀
         *
         */
        val notifyPrefix: String = "yy_notify-"

        /**
         *
         * 获取对象
         *
         */
        fun getInstance(): ProgressNotifier {
            // The instance is created lazily and is recreated after cancelNotification has set it
            // to null.
            if (null == instance) {
                instance = ProgressNotifier()
            }
            return instance!!
        }

    }
}
