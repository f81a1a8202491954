package com.brabevel.yesdk.comm.core.view

import com.brabevel.yesdk.utils.ShakeDetector

/**
 * 加载回调
 *
 * @property block
 * @property detector
 */
class GifLoadCallback(val block: () -> Unit, val detector: ShakeDetector) :
    ShakeDetector.ShakeListener {
    override fun onShake() {
        block()
        // Unregistering after the first shake makes each registration run block only once.
        detector.unregisterSensor()
    }
}
