/*
 * Runs onFinished once, durationMs after construction, unless cancel is called first. The 500 ms
 * ticks are ignored.
 */
package com.brabevel.yesdk.utils

import android.os.CountDownTimer

/**
 * 倒计时器，创建后即开始计时，[durationMs] 毫秒后结束；[onFinished] 在计数结束时回调。
 */
internal class CountdownTimer(
    private val durationMs: Int,
    private val onFinished: () -> Unit,
) {
    /**
     * Started in the initializer. A zero or negative duration makes CountDownTimer call onFinished
     * at once, before the constructor returns.
     */
    private var timer: CountDownTimer? = createTimer(durationMs).also { it.start() }

    private fun createTimer(duration: Int) = object : CountDownTimer(duration.toLong(), 500L) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            onFinished()
        }
    }

    fun cancel() {
        timer?.cancel()
    }
}
