package com.brabevel.yesdk.listener

import android.view.View

/**
 * A feed ad. getImgMode, getStreamView and render must be implemented; every other method
 * defaults to doing nothing.
 */
interface StreamAdExpress {
    @Deprecated("Deprecated")
    fun getImgMode(): Int
    fun getStreamView(): View?



    fun render()
    fun destroy() {}

    fun setStreamAdDislikeCallback(dislikeListener: DislikeListener) {}
    fun setStreamAdInteractionListener(listener: StreamAdInteractionListener) {}
    @Deprecated("")
    fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {}
    fun setDownloadConfirmListener() {}
    fun setStreamVideoAdListener(videoListener: UEVideoListener) {}
}
