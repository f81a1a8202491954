package com.brabevel.yesdk.listener

import android.view.View

/**
 * A feed ad. The two properties, render and the no-argument setDownloadConfirmListener must be
 * implemented; every other method defaults to doing nothing.
 */
interface StreamAdExpress {
    @Deprecated("Deprecated")
    val imgMode: Int
    val streamView: View



    fun render()
    fun destroy() {}

    fun setStreamAdDislikeCallback(dislikeListener: DislikeListener) {}
    fun setStreamAdInteractionListener(listener: StreamAdInteractionListener) {}
    @Deprecated("")
    fun setDownloadConfirmListener(downloadListener: UEDownloadConfirmListener) {}
    fun setDownloadConfirmListener()
    fun setStreamVideoAdListener(videoListener: UEVideoListener) {}
}
