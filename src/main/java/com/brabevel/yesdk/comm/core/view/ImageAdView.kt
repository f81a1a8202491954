package com.brabevel.yesdk.comm.core.view

import android.content.Context
import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import com.brabevel.yesdk.comm.AdServices
import com.brabevel.yesdk.comm.event.AdCategory
import com.brabevel.yesdk.utils.AdLog

/**
 * An image or GIF creative of the SDK's own platforms, filling the view. Subclasses hear when it
 * has loaded, when it is first laid out on screen, and each click after loading; positions and
 * sizes come in the forms of BaseAdView.
 */
abstract class ImageAdView(context: Context) : BaseAdView(context) {
    private val imageView = YYGifView(context).apply { scaleType = ImageView.ScaleType.FIT_XY }
    protected var loaded = false
        private set
    private var shown = false

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        trackTouch(this)
        setOnClickListener { if (loaded) onClicked(getTouchPos(), getSize()) }
    }

    protected abstract fun onLoaded()
    protected abstract fun onShown(position: String, size: String)
    protected abstract fun onClicked(position: String, size: String)
    protected abstract fun onFailed(code: Int?, msg: String?)

    /**
     * Fetches the creative through the SDK's file cache and shows it; a blank url fails with
     * -1000, a file that does not decode as an image with -202.
     */
    protected fun load(url: String?, platform: Int) {
        if (url.isNullOrBlank()) {
            onFailed(-1000, "can not get source path, cause path is null or blank")
            return
        }
        AdServices.loadFile(context, url, 3500) { file, code, msg ->
            if (file == null) {
                onFailed(code, msg)
                return@loadFile
            }
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                ?: return@loadFile onFailed(-202, "Source load failed")
            imageView.setImageBitmap(bitmap)
            // A GIF animates where the platform can decode it; otherwise its first frame stays.
            if (AdCategory.resolveMediaType(url) == AdCategory.MediaType.GIF) imageView.setGifFile(file)
            AdLog.debug("resource cached >> platform $platform ${file.name}")
            loaded = true
            onLoaded()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (shown || !loaded || !isShown || width == 0) return
        shown = true
        onShown(getShownPos(), getSize())
    }

    /** Takes the view off screen and drops the creative; a later load starts afresh. */
    fun release() {
        (parent as? ViewGroup)?.removeView(this)
        imageView.setImageDrawable(null)
        loaded = false
        shown = false
    }
}
