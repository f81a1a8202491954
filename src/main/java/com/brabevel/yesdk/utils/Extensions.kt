/*
 * Small helpers for lazy properties, package lookup, bitmaps, integer ranges, strings and view
 * groups. The lookup and bitmap helpers catch any Throwable and return a fallback instead of
 * throwing.
 */
package com.brabevel.yesdk.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.ViewGroup
import com.brabevel.yesdk.base.utils.BitmapUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlin.reflect.KProperty0
import kotlin.reflect.jvm.isAccessible

val <T> KProperty0<T>.isLazyInitialized: Boolean get() {
    isAccessible = true
    // A property with no delegate, or with a non-Lazy delegate, counts as initialized.
    return (getDelegate() as? Lazy<*>)?.isInitialized() ?: true
}

fun Context.isPackageInstalled(packageName: String): Boolean {
    return try {
        // This call throws when the package is absent, and the catch below turns that into false.
        // The flag also matches packages uninstalled with their data kept.
        packageManager.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES)
        true
    } catch (e: Throwable) {
        e.printStackTrace()
        false
    }
}


fun Bitmap.scaleBitmap(scaleRatio: Int): Bitmap {
    val scaleBitmap: Bitmap
    try {
        // Uses integer division, so 1080x1920 with ratio 4 becomes 270x480. A ratio of 0, or a
        // side that shrinks to 0, throws, and the original bitmap is returned.
        scaleBitmap = Bitmap.createScaledBitmap(
            this,
            getWidth() / scaleRatio,
            getHeight() / scaleRatio,
            false
        )
        // Blur
        return BitmapUtils.blur(scaleBitmap, 8, true);
    } catch (e: Throwable) {
        e.printStackTrace()
        return this
    }
}

fun Bitmap.compressBitmap(): Bitmap {
    try {
        val out = ByteArrayOutputStream();
        // A quality-50 JPEG round trip, which drops any transparency.
        compress(Bitmap.CompressFormat.JPEG, 50, out);
        val str = ByteArrayInputStream(out.toByteArray());
        return BitmapFactory.decodeStream(str);
    } catch (e: Throwable) {
        AdLog.warn("${e.localizedMessage} ")
        return this
    }
}

fun Int.inRange(range: IntRange): Boolean {
    return this in range
}

/**
 * An empty list gives true.
 */
fun ArrayList<Int>.allInRange(range: IntRange): Boolean {
    return all { it.inRange(range) }
}

/**
 * A block may also return null, so a null result does not prove the string was blank.
 */
fun <R> String.ifNotBlank(block: (String) -> R): R? {
    return if (this.isNotBlank()) block(this) else null
}

fun ViewGroup.hasChildren(): Boolean {
    return this.childCount != 0
}

fun ViewGroup.hasNoChildren(): Boolean {
    return this.childCount == 0
}
