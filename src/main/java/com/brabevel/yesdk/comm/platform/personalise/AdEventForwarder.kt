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
    override fun onPrepared(mp: MediaPlayer) {
        // 缓存回调
        listener.onAdCached()
    }

    override fun onVideoStart() {
        // 视屏类广告播放完成回调
        listener.onVideoComplete()
    }

    /**
     * This starts the proxy's show handling and its delayed display record.
     */
    override fun onPositionChanged(positionX: String?, positionY: String?) {
        // 广告位置回调
        listener.onAdStart(positionX, positionY)
    }

    /**
     * Both strings reach the proxy as the click position and size and trigger its click handling.
     */
    override fun onSizeChanged(positionX: String?, positionY: String?) {
        // 广告点击位置回调
        listener.onDownloadProgress(positionX, positionY)
    }

    override fun onError2(errorType: Int?, errorMessage: String?) {
        // 广告播放异常回调（视屏广告）
        listener.onError2(errorType, errorMessage)
    }
}
