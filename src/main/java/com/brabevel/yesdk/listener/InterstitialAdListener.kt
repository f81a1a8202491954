package com.brabevel.yesdk.listener

/**
 * Callbacks a host app gets for an interstitial ad; the error code may be null.
 */
interface InterstitialAdListener {
    fun onError(code: Int?, msg: String?)
    fun onAdLoaded()
    fun onAdCached()
    fun onAdShow()
    fun onAdClicked()
    fun onAdClosed()
    fun onVideoComplete()
}
