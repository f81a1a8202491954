package com.brabevel.yesdk.base.disk

import android.os.SystemClock
import com.brabevel.yesdk.base.utils.FoundationLog

/**
 * Brackets each cache write by file name and logs how long it took.
 */
class WriteTracker {
    private val started = HashMap<String, Long>()

    @Synchronized
    fun begin(name: String) {
        started[name] = SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun end(name: String) {
        val start = started.remove(name) ?: return
        FoundationLog.debug("write $name took ${SystemClock.elapsedRealtime() - start} ms")
    }
}
