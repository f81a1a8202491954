package com.brabevel.yesdk.utils

import android.content.Context
import android.provider.Settings

class RotationUtils {
    companion object {
        val rotationOff: Int = 0

        val rotationOn: Int = 1

        @JvmStatic
        fun isAutoRotationOn(context: Context): Boolean {
            return getAutoRotation(context) == rotationOn
        }


        /**
         * Enable auto screen rotation.
         * @param context Application context for the SDK.
         */
        @JvmStatic
        fun enableAutoRotation(context: Context) {
            Settings.System.putInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, rotationOn)
        }

        /**
         * Disable auto screen rotation.
         * @param context Application context for the SDK.
         */
        @JvmStatic
        fun disableAutoRotation(context: Context) {
            Settings.System.putInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, rotationOff)
        }

        /**
         * Get autoRotation status.
         * @param context Application context for the SDK.
         * @return 0 when is disabled, 1 when enabled.
         */
        @JvmStatic
        fun getAutoRotation(context: Context): Int {
            var result = rotationOff
            try {
                result =
                    Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            return result
        }
    }
}
