/*
 * Runs block when a shake is reported, then calls the detector's unregisterSensor.
 */
package com.brabevel.yesdk.comm.core.view

import com.brabevel.yesdk.utils.ShakeDetector

/**
 * 摇一摇回调，只执行一次
 *
 * @property block
 * @property detector
 */
class ShakeOnceListener(val block: () -> Unit, val detector: ShakeDetector) :
    ShakeDetector.ShakeListener {
    override fun onShake() {
        block()
        detector.unregisterSensor()
    }
}
