/*
 * Turns download events raised on any thread into calls to the four abstract callbacks on the main
 * thread. A worker holds a DownloadHandler from the listener and calls its send methods. Each send
 * method packs its value into a Message with its own what code. The handler's handleMessage runs
 * on the main looper, unpacks the value and calls onTotal, onProgress, onSuccess or onError on the
 * enclosing listener. Calls therefore arrive asynchronously, in the order they were sent.
 */
package com.brabevel.yesdk.base.netwaork

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import java.io.File

/**
 * @Description: 下载回调
 */
abstract class DownloadListener {
    abstract fun onError(errCode: Int, msg: String?)

    abstract fun onTotal(totalSize: Int)

    abstract fun onProgress(sum: Int)

    abstract fun onSuccess(fromLocal: Boolean, file: File?)

    /**
     * Because it is an inner class, each DownloadHandler reaches its enclosing listener through
     * this@DownloadListener, and it owns one Handler bound to the main looper.
     */
    @SuppressLint("HandlerLeak")

    inner class DownloadHandler {

        /** 总大小回调 */
        val totalWhat = 600001

        /** 远程文件 */
        val remoteFileWhat = 600002

        /** 进度回调 */
        val progressWhat = 600003

        /** 错误信息回调 */
        val errorWhat = 600004

        /** 本地文件 */
        val localFileWhat = 600005

        /** Bundle中存放errCode的键 */
        private val errCodeKey = "errCode"

        /** Bundle中存放errMsg的键 */
        private val errMsgKey = "errMsg"

        /** Bundle中存放errType的键 */
        private val errTypeKey = "errType"

        private val handler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == totalWhat) {
                    val total = msg.obj as Int
                    this@DownloadListener.onTotal(total)
                } else if (msg.what == progressWhat) {
                    val progress = msg.obj as Int
                    this@DownloadListener.onProgress(progress)
                } else if (msg.what == remoteFileWhat) {
                    val file = msg.obj
                    // A file message whose obj is null is dropped, so onSuccess is not called when
                    // sendFile is given null.
                    if (file != null) {
                        this@DownloadListener.onSuccess(false, file as File)
                    }
                } else if (msg.what == localFileWhat) {
                    val file = msg.obj
                    if (file != null) {
                        this@DownloadListener.onSuccess(true, file as File)
                    }
                } else if (msg.what == errorWhat) {

                    val data = msg.data ?: return
                    val errCode = data.getInt(errCodeKey)


                    // A null message falls back to the default text, so onError receives a
                    // non-null string from this path.
                    val errMsg = data.getString(errMsgKey) ?: "数据请求失败"
                    this@DownloadListener.onError(errCode, errMsg)
                }
            }
        }

        fun sendFile(fromLocal: Boolean, data: File?) {
            val msg = handler.obtainMessage()
            msg.obj = data
            msg.what = if (fromLocal) localFileWhat else remoteFileWhat
            msg.sendToTarget()
        }

        fun sendTotal(data: Long) {
            val msg = handler.obtainMessage()
            // toInt keeps only the low 32 bits, so sizes above Int.MAX_VALUE wrap: 3_000_000_000L
            // arrives as -1294967296.
            msg.obj = data.toInt()
            msg.what = totalWhat
            msg.sendToTarget()
        }

        fun sendProgress(data: Long) {
            val msg = handler.obtainMessage()
            msg.obj = data.toInt()
            msg.what = progressWhat
            msg.sendToTarget()
        }

        fun sendError(errCode: Int, errMsg: String?) {
            val msg = handler.obtainMessage()
            val bundle = Bundle()
            bundle.putInt(errCodeKey, errCode)
            bundle.putString(errMsgKey, errMsg)
            msg.data = bundle
            msg.what = errorWhat
            msg.sendToTarget()
        }
    }
}
