package com.brabevel.yesdk.comm.core.listener

import android.media.MediaPlayer
import android.view.View

/**
 * Base of every callback interface here; each nested interface adds its own events on top of
 * onError2.
 */
interface BaseListener {
    /**
     * 错误回调
     *
     * @param errorCode 错误码
     * @param msg 错误信息
     */
    fun onError2(errorCode: Int?, msg: String?)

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
         * 展示回调
         */
        fun onShow()

        /**
         * 关闭回调
         */
        fun onCancel()

        /**
         * 播放完成回调
         */
        @Suppress("UNUSED_PARAMETER")
        fun onFinish(positionId: String?, info: String?)

        /**
         * 倒计时回调
         * @param positionId String?
         * @param info String
         */
        @Suppress("UNUSED_PARAMETER")
        fun onProgress(positionId: String?, info: String?)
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
        fun onAdShown(positionId: String?, targetUrl: String?)

        /**
         * Attach view
         *
         * 绑定View
         * @param v
         */
        fun attachView(v: View?)

        /**
         * On ad reward
         *
         * 奖励回调
         * @param positionId
         */
        fun onAdReward(positionId: String?, reward: String?)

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
         * On ad start
         *
         * 开始缓存
         */
        fun onAdStart(position: String?, size: String?)

        /**
         * Reported for a click, with its position and the view size.
         */
        fun onDownloadProgress(position: String?, size: String?)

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
         * 播放回调
         */
        fun onVideoStart()
    }

    /**
     * Extends VideoListener, so implementers must also handle onPrepared, onVideoStart and
     * onError2.
     */
    interface PositionListener : VideoListener {

        /**
         * 位置变化
         * @param position
         * @param info
         */
        fun onPositionChanged(position: String?, info: String?)

        /**
         * Has an empty default body, so implementers override it only when they need size changes.
         */
        fun onSizeChanged(width: String?, height: String?) {}
    }

}
