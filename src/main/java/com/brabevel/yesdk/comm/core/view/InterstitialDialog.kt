/*
 * Shows ad content in a dialog sized to the width and height passed in, which neither the back key
 * nor an outside touch can close. onCreate inflates and sizes the container, then locks the
 * activity to its current orientation; the close button restores the earlier requested orientation
 * and cancels. Stopping the dialog empties the container and notifies the cancel listener.
 */
package com.brabevel.yesdk.comm.core.view

import android.app.Activity
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.brabevel.yesdk.R

class InterstitialDialog(private val activity: Activity, private val width: Int, private val height: Int) : Dialog(activity, R.style.yy_Normal_dialog_style) {
    private var container: FrameLayout? = null
    private var closeButton: ImageView? = null
    private var cancelListener: CancelListener? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.yy_imb_interstitial_dialog)
        // Must run before setupOrientation, which dereferences closeButton with !! and would throw
        // if it were still null.
        bindViews()
        setCanceledOnTouchOutside(false)
        setupOrientation()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming the back key keeps the dialog open until the close button or code dismisses
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    public override fun onStop() {
        super.onStop()
        // Runs on every stop, so the listener hears about closing by the button and by any other
        // dismissal alike.
        container?.removeAllViews()
        cancelListener?.onCancel()
    }

    private fun onCloseClick(requestedOrientation: Int, view: View) {
        activity.requestedOrientation = requestedOrientation
        cancel()
    }

    private fun setupOrientation() {
        // Read before the lock below so the close handler can put back the activity's earlier
        // setting.
        val requestedOrientation = activity.requestedOrientation
        closeButton!!.setOnClickListener {
            onCloseClick(requestedOrientation, it)
        }
        //固定为当前屏幕方向
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else { //横屏
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    private fun bindViews() {
        container = findViewById<FrameLayout?>(R.id.yy_imb_ad_container)
        closeButton = findViewById<ImageView?>(R.id.yy_btn_close)

        val layoutParams = container?.layoutParams
        layoutParams?.height = height
        layoutParams?.width = width
        container?.layoutParams = layoutParams
    }

    //添加广告至dialog
    fun addAdView(view: View?) {
        // Before onCreate the container is still null and nothing is added; a null view also
        // returns early.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container?.addView(view ?: return, params)
    }

    fun getContainer(): FrameLayout? {
        return container
    }

    fun setCancelListener(clickListener: CancelListener) {
        this.cancelListener = clickListener
    }

    interface CancelListener {
        fun onCancel()
    }
}
