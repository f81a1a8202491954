package com.brabevel.yesdk.listener

/**
 * Video events of one StreamAdExpress; times are in milliseconds.
 */
interface UEVideoListener {
    fun onVideoAdLoad()
    fun onVideoAdStartPlay()
    fun onVideoAdPaused()
    fun onVideoAdComplete()
    fun onVideoAdError(code: Int, extra: Int)
    fun onProgressUpdate(current: Long, duration: Long)
    fun onClickRetry()
}
