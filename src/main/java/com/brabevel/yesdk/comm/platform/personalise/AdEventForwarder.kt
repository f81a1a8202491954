/*
 * Passes each PositionListener callback straight to the wrapped CacheListener with the same
 * arguments, so a component that reports through PositionListener can feed a CacheListener.
 */
package com.brabevel.yesdk.comm.platform.personalise

import android.media.MediaPlayer
import com.brabevel.yesdk.comm.core.listener.BaseListener

/**
 * 将 CacheListener 转为 PositionListener 的适配器
 *
 * 用于在平台实现中统一处理广告事件回调
 */
class AdEventForwarder(private val listener: BaseListener.CacheListener) :
    BaseListener.PositionListener {
    /**
     * The MediaPlayer argument is not used; a prepared player is simply reported as a cached ad.
     */
    override fun onPrepared(mp: MediaPlayer) {
        // 缓存回调
        listener.onAdCached()
    }

    override fun onVideoComplete() {
        // 视屏类广告播放完成回调
        listener.onVideoComplete()
    }

    override fun onAdShown(position: String?, size: String?) {
        // 广告位置回调
        listener.onAdShown(position, size)
    }

    override fun onAdClicked(position: String?, size: String?) {
        // 广告点击位置回调
        listener.onAdClicked(position, size)
    }

    override fun onError(errorType: Int?, errorMessage: String?) {
        // 广告播放异常回调（视屏广告）
        listener.onError(errorType, errorMessage)
    }
}
