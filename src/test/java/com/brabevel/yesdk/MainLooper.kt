package com.brabevel.yesdk

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [value] gives an answer, for up to 10 s: the stand-in server's
 * answers come in on OkHttp's threads and reach the SDK's callbacks through the main looper.
 */
fun <T : Any> awaitMainLooper(value: () -> T?): T {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        check(System.currentTimeMillis() < deadline) { "no answer within 10 s" }
        Thread.sleep(20)
    }
}
