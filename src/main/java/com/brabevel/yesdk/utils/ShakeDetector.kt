/*
 * Detects shakes from accelerometer events and reports each one to an optional ShakeListener.
 * Construction registers the sensor immediately, and unregisterSensor stops delivery. Each
 * accepted event is compared with the previous accepted reading. The change in acceleration,
 * divided by the elapsed time and scaled, is tested against a fixed threshold.
 */
package com.brabevel.yesdk.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

class ShakeDetector(private val context: Context) : SensorEventListener {
    /**
     * 加速度传感器
     */
    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null

    /**
     * Stays null until setShakeListener is called; shakes detected before then are dropped.
     */
    private var listener: ShakeListener? = null

    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f
    private var lastTime = 0L
    /**
     * Compared against the scaled value computed in onSensorChanged; minInterval is in
     * milliseconds.
     */
    private val threshold = 4000
    private val minInterval = 60

    /**
     * Registration happens on construction, so events start arriving as soon as the instance
     * exists.
     */
    init {
        registerSensor()
    }

    /**
     * 注册传感器
     */
    fun registerSensor() {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager?.let {m ->
            sensor = m.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            sensor?.let { s ->
                m.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME)
            }
        }
    }

    /**
     * 注销传感器
     */
    fun unregisterSensor() {
        // Removes this listener from every sensor it was registered for on the manager.
        if (sensorManager != null) {
            sensorManager?.unregisterListener(this)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent) {
        val currentTime = System.currentTimeMillis()
        val diffTime = currentTime - lastTime
        // Events arriving less than 60 ms after the last accepted one are ignored, and they do not
        // update the stored reading or time.
        if (diffTime < minInterval) return
        lastTime = currentTime
        val x = event.values[SensorManager.DATA_X]
        val y = event.values[SensorManager.DATA_Y]
        val z = event.values[SensorManager.DATA_Z]
        val deltaX = x - lastX
        val deltaY = y - lastY
        val deltaZ = z - lastZ
        lastX = x
        lastY = y
        lastZ = z
        // Change magnitude per millisecond times 10000. For example, a change of 40 over 100 ms
        // gives 40 / 100 * 10000 = 4000, which reaches the threshold. On the first event lastTime
        // is 0, so diffTime is huge and the result stays near zero.
        val speed = sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ).toDouble()) / diffTime * 10000
        if (speed >= threshold) {
            listener?.onShake()
        }
    }

    /**
     * 设置摇晃监听
     *
     * @param listener the on shake listener
     */
    fun setShakeListener(listener: ShakeListener) {
        this.listener = listener
    }

    interface ShakeListener {
        /** 摇晃时调用的方法 */
        fun onShake()
    }

}
