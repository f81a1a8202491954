package com.brabevel.yesdk.listener

/**
 * Callbacks a host app gets for a full-screen video ad; the error code may be null.
 */
interface FullVideoListener {
    fun onError(code: Int?, msg: String?)
    fun onAdLoaded()
    fun onAdCached()
    fun onAdShow()
    fun onAdClicked()
    fun onAdClosed()
    fun onAdComplete()
    fun onAdSkipped()
}
