package com.brabevel.yesdk.comm.core.listener

import android.media.MediaPlayer
import android.view.View

/**
 * Base of every callback interface here; each nested interface adds its own events on top of
 * onError.
 */
interface BaseListener {
    /**
     * 错误回调
     *
     * @param errorCode 错误码
     * @param msg 错误信息
     */
    fun onError(errorCode: Int?, msg: String?)

    /**
     * Load监听
     */
    @Suppress("EmptyMethod")
    interface LoadListener : BaseListener {

        /**
         * loaded
         *
         * 广告请求成功
         */
        fun onLoaded()

        /**
         * 移除回调
         */
        fun onDetached()

        /**
         * 关闭回调
         */
        fun onCancel()

        /**
         * 展示回调
         */
        @Suppress("UNUSED_PARAMETER")
        fun onAdShown(position: String?, size: String?)

        /**
         * 点击回调
         * @param position String?
         * @param size String?
         */
        @Suppress("UNUSED_PARAMETER")
        fun onAdClicked(position: String?, size: String?)
    }

    /**
     * 广告展示
     */
    @Suppress("EmptyMethod")
    interface AdListener : BaseListener {

        /**
         * Ad shown
         *
         * @param positionId
         */
        fun onAdShown(position: String?, size: String?)

        /**
         * Attach view
         *
         * 绑定View
         * @param v
         */
        fun attachView(v: View?)

        /**
         * On ad clicked
         *
         * 点击回调
         * @param position
         */
        fun onAdClicked(position: String?, size: String?)

        /**
         * On ad closed
         *
         * 关闭回调
         */
        fun onAdClosed()

        /**
         * 展示遮罩
         *
         */
        fun onShowAdOverLay()
    }

    /**
     * 缓存回调
     */
    @Suppress("EmptyMethod")
    interface CacheListener : BaseListener {

        /**
         * On ad cached
         *
         * 缓存完成
         */
        fun onAdCached()

        /**
         * On ad shown
         *
         * 展示回调
         */
        fun onAdShown(position: String?, size: String?)

        /**
         * Reported for a click, with its position and the view size.
         */
        fun onAdClicked(position: String?, size: String?)

        /**
         * On video complete
         */
        fun onVideoComplete()
    }

    /**
     * 视频组件状态监听
     */
    @Suppress("EmptyMethod")
    interface VideoListener : BaseListener {
        /**
         * 准备完成
         * @param mp MediaPlayer
         */
        fun onPrepared(mp: MediaPlayer)

        /**
         * 播放完成回调
         */
        fun onVideoComplete()
    }

    /**
     * Extends VideoListener, so implementers must also handle onPrepared, onVideoComplete and
     * onError.
     */
    interface PositionListener : VideoListener {

        /**
         * 展示回调
         * @param position
         * @param size
         */
        fun onAdShown(position: String?, size: String?)

        /**
         * Has an empty default body, so implementers override it only when they need clicks.
         */
        fun onAdClicked(position: String?, size: String?) {}
    }

}
