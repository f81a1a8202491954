/*
 * Callbacks a splash ad reports for loading, showing, clicks, cancelling, timeouts and errors.
 */
package com.brabevel.yesdk.listener

interface SplashListener {
    fun onError(code: Int?, msg: String?)
    fun onTimeOut()
    fun onAdClicked()
    fun onAdShow()
    fun onAdCanceled()
    fun onAdLoaded()
}
