package com.brabevel.yesdk.comm.core.view

import android.app.Activity
import com.brabevel.yesdk.comm.core.listener.BaseListener

/**
 * The interstitial image creative of the SDK's own platforms, width x height px, shown inside
 * InterstitialDialog: onAdCached once loaded, onAdShown when first on screen, onAdClicked
 * for a click, onError for a failed load.
 */
class AdDialogView(
    activity: Activity,
    width: Int,
    height: Int,
    private val listener: BaseListener.CacheListener
) : ImageAdView(activity) {

    init {
        layoutParams = LayoutParams(width, height)
    }

    fun isReady(): Boolean = loaded

    fun loadImage(url: String?, platform: Int) = load(url, platform)

    override fun onLoaded() = listener.onAdCached()

    override fun onShown(position: String, size: String) = listener.onAdShown(position, size)

    override fun onClicked(position: String, size: String) = listener.onAdClicked(position, size)

    override fun onFailed(code: Int?, msg: String?) = listener.onError(code, msg)
}
