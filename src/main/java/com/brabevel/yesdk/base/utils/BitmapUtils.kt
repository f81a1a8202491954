package com.brabevel.yesdk.base.utils

import android.graphics.Bitmap

object BitmapUtils {
    /**
     * Box blur: each pixel becomes the mean of the (2 * radius + 1) pixels around it, first along
     * the rows, then along the columns; edges repeat the border pixel. With canReuse the pixels
     * are written back into src when it is mutable, otherwise into a copy.
     */
    fun blur(src: Bitmap, radius: Int, canReuse: Boolean): Bitmap {
        val out = if (canReuse && src.isMutable) src else src.copy(Bitmap.Config.ARGB_8888, true)
        if (radius < 1) return out
        val w = out.width
        val h = out.height
        val pixels = IntArray(w * h)
        out.getPixels(pixels, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        boxPass(pixels, tmp, w, h, radius, 1, w)
        boxPass(tmp, pixels, h, w, radius, w, 1)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    /**
     * Blurs `lines` lines of `len` pixels each; `step` walks along a line, `lineStep` to the next.
     */
    private fun boxPass(src: IntArray, dst: IntArray, len: Int, lines: Int, r: Int, step: Int, lineStep: Int) {
        val div = 2 * r + 1
        for (line in 0 until lines) {
            val base = line * lineStep
            var a = 0
            var red = 0
            var g = 0
            var b = 0
            for (k in -r..r) {
                val p = src[base + k.coerceIn(0, len - 1) * step]
                a += p ushr 24; red += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
            }
            for (i in 0 until len) {
                dst[base + i * step] = ((a / div) shl 24) or ((red / div) shl 16) or ((g / div) shl 8) or (b / div)
                val gone = src[base + (i - r).coerceIn(0, len - 1) * step]
                val next = src[base + (i + r + 1).coerceIn(0, len - 1) * step]
                a += (next ushr 24) - (gone ushr 24)
                red += ((next shr 16) and 0xFF) - ((gone shr 16) and 0xFF)
                g += ((next shr 8) and 0xFF) - ((gone shr 8) and 0xFF)
                b += (next and 0xFF) - (gone and 0xFF)
            }
        }
    }
}
