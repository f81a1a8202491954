package com.brabevel.yesdk.base.utils

import android.content.Context

object DensityUtils {
    /**
     * Rounds to the nearest pixel, so 345dp at density 2.75 gives 949.
     */
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
