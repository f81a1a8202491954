package com.brabevel.yesdk.comm.core.view

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Base of the SDK's own ad views: it remembers where the user last pressed (screen pixels) and
 * reports the view's size and position in the forms the event reports use.
 */
open class BaseAdView(context: Context) : FrameLayout(context) {
    /** -1 until a tracked view sees ACTION_DOWN. */
    private var touchX = -1f
    private var touchY = -1f

    init {
        onInit()
    }

    /** Hook for subclasses, run once while the view is constructed. */
    open fun onInit() {}

    open fun reset() {}

    /** "widthxheight" in pixels. */
    fun getSize(): String = "${width}x$height"

    /** "x,y" of the last press, or "-1.0,-1.0" before any. */
    fun getTouchPos(): String = "$touchX,$touchY"

    /** "x,y" of the view's top-left corner on screen. */
    fun getShownPos(): String {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return "${location[0]},${location[1]}"
    }

    /**
     * Records each press on v; the event is left unconsumed, so v's own click handling still runs.
     */
    fun trackTouch(v: View) {
        v.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) recordTouch(event)
            false
        }
    }

    /**
     * Calls onSlide when a press on v ends more than the touch slop above where it started; the
     * press position is recorded as with trackTouch.
     */
    fun bindSlideAction(v: View, onSlide: () -> Unit) {
        val slop = ViewConfiguration.get(context).scaledTouchSlop
        v.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> recordTouch(event)
                MotionEvent.ACTION_UP -> if (touchY - event.rawY > slop) onSlide()
            }
            true
        }
    }

    private fun recordTouch(event: MotionEvent) {
        touchX = event.rawX
        touchY = event.rawY
    }
}
