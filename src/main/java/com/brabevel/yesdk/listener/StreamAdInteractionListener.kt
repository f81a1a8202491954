package com.brabevel.yesdk.listener

/**
 * Render and interaction events of one StreamAdExpress.
 */
interface StreamAdInteractionListener {
    fun onAdClicked()
    fun onAdShow()
    fun onAdClosed()
    fun onRenderFailed(code: Int, msg: String?)
    fun onRenderSuccess()
}
