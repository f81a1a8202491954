package com.brabevel.yesdk.comm.core.view

import android.app.Activity
import android.view.Gravity
import android.widget.ImageView
import com.brabevel.yesdk.R
import com.brabevel.yesdk.base.utils.DensityUtils
import com.brabevel.yesdk.comm.core.listener.BaseListener

/**
 * The banner creative of the SDK's own platforms, width x height dp with a close button at its
 * top end: attachView once loaded, onAdShown when first on screen, onAdClicked for a click,
 * onAdClosed for the close button, onError for a failed load.
 */
class AdOverlayView(
    activity: Activity,
    width: Float,
    height: Float,
    private val listener: BaseListener.AdListener
) : ImageAdView(activity) {

    init {
        layoutParams = LayoutParams(DensityUtils.dpToPx(activity, width), DensityUtils.dpToPx(activity, height))
        val closeSize = DensityUtils.dpToPx(activity, 20f)
        addView(ImageView(activity).apply {
            setImageResource(R.drawable.yy_ic_close)
            setOnClickListener { listener.onAdClosed() }
        }, LayoutParams(closeSize, closeSize, Gravity.TOP or Gravity.END))
    }

    fun showResource(url: String?, platform: Int) = load(url, platform)

    override fun onLoaded() = listener.attachView(this)

    override fun onShown(position: String, size: String) = listener.onAdShown(position, size)

    override fun onClicked(position: String, size: String) = listener.onAdClicked(position, size)

    override fun onFailed(code: Int?, msg: String?) = listener.onError(code, msg)
}
