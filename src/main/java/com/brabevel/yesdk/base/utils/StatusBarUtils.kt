package com.brabevel.yesdk.base.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View

object StatusBarUtils {
    /**
     * translucent lays the content out under a transparent status bar (the caller pads its top
     * view by getStatusBarHeight); darkText asks for dark icons, from API 23 on.
     */
    fun setStatusBar(activity: Activity, translucent: Boolean, darkText: Boolean) {
        val window = activity.window
        var flags = window.decorView.systemUiVisibility
        if (translucent) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
    }

    /** 0 where the system names no status bar height. */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
