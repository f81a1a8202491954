package com.brabevel.yesdk.base.utils

import android.content.Context

/**
 * Screen size in pixels, from the context's display metrics.
 */
object ScreenUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
