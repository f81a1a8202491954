/*
 * Checks BaseAdView's slide detection on a bound view. Synthetic down/up touch pairs show that
 * only an upward move larger than the touch slop fires the slide action, and that the down
 * position is recorded.
 */
package com.brabevel.yesdk.comm.core.view

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseAdViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun View.touch(action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are the same and meta state is 0; only the action and position
        // matter here.
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    @Test
    fun onlyAnUpwardSlideBeyondTheTouchSlopCountsAsASlide() {
        val adView = BaseAdView(activity)
        val button = View(activity)
        var slides = 0
        adView.bindSlideAction(button) { slides++ }

        button.touch(MotionEvent.ACTION_DOWN, 10f, 300f)
        // A 2-pixel upward move is within the slop, so no slide is counted. The down point is
        // still kept as "10.0,300.0".
        button.touch(MotionEvent.ACTION_UP, 10f, 298f)
        assertEquals(0, slides)
        assertEquals("10.0,300.0", adView.getTouchPos())

        button.touch(MotionEvent.ACTION_DOWN, 10f, 300f)
        // A 100-pixel move downward is not a slide.
        button.touch(MotionEvent.ACTION_UP, 10f, 400f)
        assertEquals(0, slides)

        button.touch(MotionEvent.ACTION_DOWN, 10f, 300f)
        // A 200-pixel move upward is the only case counted.
        button.touch(MotionEvent.ACTION_UP, 10f, 100f)
        assertEquals(1, slides)
    }
}
