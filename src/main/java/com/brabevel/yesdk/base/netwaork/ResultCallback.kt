/*
 * Carries the result of a network request back to the main thread. Code that performs the request
 * calls onSuccess or onError from any thread. Each call builds a new ResultHandler, which posts a
 * Message to the main looper. Its handleMessage then calls onReceiveCookie and success, or error,
 * on the enclosing callback. The type argument that a subclass fills in is captured into mType at
 * construction. Delivery is always queued, even when the caller is already on the main thread.
 */
package com.brabevel.yesdk.base.netwaork

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.gson.internal.`$Gson$Types`
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * @Description: 用于网络结果的回调
 *
 * @param <T> 回调结果的类型数据
 */
abstract class ResultCallback<T> {

    /**
     * 获得网络服务返回的类型Type
     *
     * @return type
     */
    /**
     * 设置网络服务返回的类型Type
     *
     * @param mType
     */

    var mType: Type? = null
    /**
     * 发送刷新cookie
     *
     * @param cookie 服务器返回的cookie
     */
    open fun onReceiveCookie(cookie: String?) {
        // nothing
    }

    /**
     * 请求成功时，执行的操作
     *
     * @param result 返回的数据
     */
    abstract fun success(result: T?)

    /**
     * 发生错误时，执行的操作
     */
    abstract fun error(errType: Int, errCode: Int, errMsg: String?)

    /** Hands the parsed data (and cookie) on to success() on the main looper. */
    fun onSuccess(data: T?, cookie: String? = null) = ResultHandler().sendSuccess(data, cookie)

    /** Hands the error on to error() on the main looper. */
    fun onError(errType: Int, errCode: Int?, errMsg: String?) = ResultHandler().sendError(errType, errCode, errMsg)


    init {
        // Only the direct superclass is read. For object : ResultCallback<List<User>>() it is a
        // ParameterizedType, and mType becomes the canonical List<User>. A subclass that names no
        // type argument yields a plain Class, and mType stays null.
        val superClazz = javaClass.genericSuperclass
        if (superClazz is Class<*>) {
        } else {
            mType = `$Gson$Types`.canonicalize((superClazz as ParameterizedType).actualTypeArguments[0])
        }
    }

    /**
     * Each instance owns its own Handler on the main looper and reaches the callback through
     * this@ResultCallback.
     */
    @SuppressLint("HandlerLeak")
    inner class ResultHandler {


        /** 开始请求 */
        val startWhat = 2001

        /** 请求结束 */
        val finishWhat = 2002

        /** 请求成功 */
        val successWhat = 2003

        /** 请求失败 */
        val errorWhat = 2004

        /** Bundle中存放errCode的键 */
        private val errCodeKey = "errCode"

        /** Bundle中存放errMsg的键 */
        private val errMsgKey = "errMsg"

        /** Bundle中存放errType的键 */
        private val errTypeKey = "errType"

        /** Bundle中存放cookie的键 */
        private val cookieKey = "cookie"

        var handler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Start and finish messages are accepted but do nothing.
                if (msg.what == startWhat) {

                } else if (msg.what == finishWhat) {

                } else if (msg.what == successWhat) {
                    val data = msg.data
                    val cookie = data?.getString(cookieKey)
                    // A non-blank cookie is handed to onReceiveCookie before success runs, so
                    // overrides see the cookie first.
                    if (data != null && cookie != null && cookie.isNotBlank()) {
                        onReceiveCookie(data.getString(cookieKey))
                    }
                    // This is an unchecked cast: whatever was sent as obj, including null, is
                    // passed to success as T.
                    this@ResultCallback.success(msg.obj as T)
                } else if (msg.what == errorWhat) {
                    val data = msg.data
                    if (data != null) {
                        val errType = data.getInt(errTypeKey)
                        val errCode = data.getInt(errCodeKey)
                        // A null message is replaced by the default text; errType and errCode read
                        // 0 if the bundle lacks them.
                        val errMsg = data.getString(errMsgKey) ?: "数据请求失败"
                        this@ResultCallback.error(errType, errCode, errMsg)
                    }
                }
            }
        }

        /**
         * 开始请求时发送消息
         */
        fun sendStart() {
            handler.obtainMessage(startWhat).sendToTarget()
        }

        /**
         * 请求成功时发送消息，并携带cookie
         */
        fun sendSuccess(data: T?, cookie: String?) {
            val msg = handler.obtainMessage()
            val bundle = Bundle()
            bundle.putString(cookieKey, cookie)
            msg.what = successWhat
            msg.data = bundle
            msg.obj = data
            msg.sendToTarget()
        }

        /**
         * 请求成功时发送消息
         */
        fun sendSuccessData(data: T?) {
            // Sends no cookie bundle, so the success branch calls only success.
            handler.obtainMessage(successWhat, data).sendToTarget()
        }

        /**
         * 请求失败时
         * @param errorType   失败类型
         * @param errCode    失败码
         * @param errMsg    失败信息
         */
        fun sendError(errorType: Int, errCode: Int?, errMsg: String?) {
            val msg = handler.obtainMessage()
            val bundle = Bundle()
            bundle.putInt(errTypeKey, errorType)
            // A null errCode is sent as -200.
            bundle.putInt(errCodeKey, errCode ?: -200)
            bundle.putString(errMsgKey, errMsg)
            msg.what = errorWhat
            msg.data = bundle
            msg.sendToTarget()
        }

        /**
         * 请求结束
         */
        fun sendFinish() {
            handler.obtainMessage(finishWhat).sendToTarget()
        }
    }

}
