/*
 * An ImageView that shows an animated image from a file. When no file is given, it shows the
 * android:src resource captured at construction. It also records where touches start and can
 * report that, its screen position and its size as strings. setGifFile decodes with ImageDecoder
 * on API 28+ and starts the drawable when it is animated. Below API 28 it falls back to a static
 * BitmapFactory decode, and every failure is reported to renderListener. createShakeDetector pairs
 * a new ShakeDetector with a ShakeOnceListener.
 */
package com.brabevel.yesdk.comm.core.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.brabevel.yesdk.utils.ShakeDetector
import java.io.File

open class YYGifView : ImageView {

    /**
     * Receives a short message whenever setGifFile cannot display its source.
     */
    interface RenderListener {
        fun onRenderFailed(msg: String?)
    }

    /**
     * 渲染监听
     */
    var renderListener: RenderListener? = null
    /**
     * id
     */
    private var sourceResId = 0
    /**
     * view尺寸信息
     */
    val size: String
        get() = "${width}x$height"

    private val animDuration = 300

    /**
     * 点击坐标信息
     */
    private var touchX: Float = -1f
    /**
     * -1 means no ACTION_DOWN has been recorded yet, so touchPos reports "-1.0,-1.0".
     */
    private var touchY: Float = -1f

    /**
     * 点击坐标信息
     */
    val touchPos: String
        get() = "$touchX,$touchY"

    /**
     * 显示坐标信息
     */
    val shownPos: String
        get() {
            // getLocationOnScreen fills the array with the x and y of the view's top-left corner
            // in screen pixels, giving text such as "0,240".
            val outLocation = IntArray(2)
            getLocationOnScreen(outLocation)
            return "${outLocation[0]},${outLocation[1]}"
        }

    /**
     * JvmOverloads generates both the (Context) constructor and the (Context, AttributeSet)
     * constructor used by layout inflation.
     */
    @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null
    ) : super(context, attrs) {
        // Reads the android:src resource id from the XML attributes; it stays 0 when the view is
        // built in code or has no src.
        sourceResId = attrs?.getAttributeResourceValue(
            "http://schemas.android.com/apk/res/android", "src", 0
        ) ?: 0
    }

    /**
     * 记录按下时的坐标
     *
     * @param view
     */
    fun bindTouchTracker(view: View) {
        // Only ACTION_DOWN is recorded, in raw screen coordinates, the same space as shownPos.
        // Returning false leaves the event unconsumed, so the target view's own click handling
        // still runs.
        view.setOnTouchListener { _, event ->
            if (event != null) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchX = event.rawX
                    touchY = event.rawY
                }
            }
            false
        }
    }


    /**
     * 创建摇一摇检测器
     *
     * @param block
     */
    fun createShakeDetector(block: () -> Unit): ShakeDetector {
        // The listener holds the same detector it is registered on, so it can unregister that
        // detector after the first shake.
        val sensorCheck = ShakeDetector(this@YYGifView.context)
        val callback = ShakeOnceListener(block, sensorCheck)
        sensorCheck.setShakeListener(callback)
        return sensorCheck
    }

    /**
     * 重置
     *
     */
    fun reset() {
        // Passing null makes setGifFile reload the sourceResId resource.
        setGifFile(null)
    }

    /**
     * 设置gif
     *
     * @param file
     */
    fun setGifFile(file: File?) {
        // ImageDecoder and AnimatedImageDrawable exist only from API 28 (P).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val source = if (file == null) {
                    ImageDecoder.createSource(resources, sourceResId)
                } else {
                    ImageDecoder.createSource(file)
                }
                val drawable = ImageDecoder.decodeDrawable(source)
                setImageDrawable(drawable)
                // A still image decodes to a non-animated drawable; it is still shown, but it is
                // reported as a render failure.
                if (drawable is AnimatedImageDrawable) {
                    drawable.start()
                } else {
                    renderListener?.onRenderFailed("render failed, drawable exception")
                }
            } catch (e: Throwable) {
                renderListener?.onRenderFailed("render failed, Source Exception")
                e.printStackTrace()
            }

        } else {
            try {
                // BitmapFactory yields a single static frame and returns null when it cannot
                // decode the source.
                val bitmap: Bitmap? = if (file == null) {
                    BitmapFactory.decodeResource(resources, sourceResId)
                } else {
                    BitmapFactory.decodeFile(file.absolutePath)
                }
                if (bitmap != null) {
                    setImageBitmap(bitmap)
                } else {
                    renderListener?.onRenderFailed("render failed, bitmap exception")
                }
            } catch (e: Throwable) {
                renderListener?.onRenderFailed("render failed, decode exception")
                e.printStackTrace()
            }
        }
    }

    /**
     * 回收
     *
     */
    open fun onRecycle() {
    }

}
