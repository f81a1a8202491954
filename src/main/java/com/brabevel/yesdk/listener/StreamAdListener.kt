package com.brabevel.yesdk.listener

/**
 * Callbacks a host app gets for stream and draw stream ads; each loaded item is rendered by the
 * caller through StreamAdExpress.
 */
interface StreamAdListener {
    fun onAdLoaded(ads: List<StreamAdExpress>)
    fun onError(code: Int?, msg: String?)
}
