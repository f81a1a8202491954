package com.brabevel.yesdk.listener

import android.view.View

/**
 * Callbacks a host app gets for a banner ad; the loaded view arrives through onLoaded.
 */
interface BannerAdListener {
    fun onLoaded(view: View?)
    fun onError(code: Int?, msg: String?)
    fun onShow()
    fun onClicked()
    fun onClosed()
    fun onDislikeSelected(position: Int, name: String?)
    fun onDislikeCanceled()
    fun onDislikeShow()
    fun onShowAdOverLay()
    fun onAdCloseOverLay()
}
