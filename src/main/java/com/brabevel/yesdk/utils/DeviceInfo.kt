/*
 * Collects device, system and environment details as static helpers on the companion object: build
 * fields, screen size, identifiers, memory, storage, battery level, a path-existence check and a
 * signed token. The three storage methods share one pattern. They resolve a volume path through
 * getStoragePath, give up when isExternalStorageMounted is false or the path is missing, and then
 * read block counts from StatFs. Other helpers each wrap a single platform query. Several of them
 * catch Throwable and return a fallback such as "UnKnown", 0, null or -1 instead of throwing.
 */
package com.brabevel.yesdk.utils

import android.app.ActivityManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.text.format.Formatter
import com.brabevel.yesdk.base.utils.AppInfoUtils
import com.brabevel.yesdk.base.utils.CipherUtils
import com.brabevel.yesdk.base.utils.FoundationLog
import java.io.File
import java.util.Locale

class DeviceInfo {
    companion object {
        /**
         * Values for the type argument of the storage methods; getStoragePath also uses them
         * directly as indexes into the volume path array.
         */
        const val STORAGE_INTERNAL = 0
        const val STORAGE_EXTERNAL = 1

        /**
         * 获取外存储是否可用
         */
        private val isExternalStorageMounted: Boolean
            get() {
                // Any Throwable from the state query yields false, which makes every storage
                // method fall back to 0 or "0".
                return try {
                    return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
                } catch (e: Throwable) {
                    false
                }
            }

        val osVersion: String
            get() {
                return Build.VERSION.RELEASE
            }

        fun getScreenHeight(context: Context): Int {
            val dm = context.resources.displayMetrics
            return dm.heightPixels
        }

        val brand: String
            get() {
                return Build.BRAND
            }

        fun getScreenWidth(context: Context): Int {
            val dm = context.resources.displayMetrics
            return dm.widthPixels
        }

        fun getDeviceId(context: Context): String {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Only the identifier read is inside the try; the service lookup and cast above it run
            // unguarded. A failure such as a missing phone-state permission is printed and
            // "UnKnown" is returned.
            return try {
                manager.deviceId
            } catch (e: Throwable) {
                e.printStackTrace()
                "UnKnown"
            }

        }

        val buildDisplay: String
            get() = Build.DISPLAY

        val fingerprint: String
            get() = Build.FINGERPRINT

        val hardware: String
            get() = Build.HARDWARE

        val host: String
            get() = Build.HOST

        val buildId: String
            get() = Build.ID

        val manufacturer: String
            get() = Build.MANUFACTURER

        val model: String
            get() = Build.MODEL

        val product: String
            get() = Build.PRODUCT

        val sdkVersion: Int
            get() = Build.VERSION.SDK_INT

        val user: String
            get() = Build.USER

        /**
         * 获取磁盘可用空间
         * 单位为byte
         */
        fun getAvailableStorageSize(context: Context, type: Int): Long {
            // Returns available bytes on the selected volume, or 0 when storage is not mounted,
            // the path cannot be resolved, or StatFs throws.
            var blockSize: Long = 0
            var availableBlocks: Long = 0
            val path = getStoragePath(context, type)
            // TextUtils.isEmpty already treats null as empty; the extra null comparison lets
            // Kotlin smart-cast path to a non-null String below.
            if (!isExternalStorageMounted || TextUtils.isEmpty(path) || null == path) {
                return 0
            }
            try {
                val file = File(path)
                val statFs = StatFs(file.path)
                // From API 18 the Long getters are used; before that the Int getters are widened
                // to Long so the product below is computed in 64 bits.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockSize = statFs.blockSizeLong
                    availableBlocks = statFs.availableBlocksLong
                } else {
                    blockSize = statFs.blockSize.toLong()
                    availableBlocks = statFs.availableBlocks.toLong()
                }
            } catch (e: Throwable) {
                FoundationLog.error("Storage Invalid: " + e.message)
                return 0
            }
            // For example, 1,000,000 available blocks of 4096 bytes gives 4,096,000,000 bytes,
            // which is larger than Int can hold.
            return availableBlocks * blockSize
        }

        // ============获取系统信息============
        val board: String
            get() = Build.BOARD

        /**
         * 获取磁盘总空间
         * 单位为byte
         */
        fun getStorageTotalSize(context: Context, type: Int): Long {
            // Same gating and fallbacks as getAvailableStorageSize, but multiplies the total block
            // count instead of the available one.
            var blockSize: Long = 0
            var totalBlocks: Long = 0
            val path = getStoragePath(context, type)
            if (!isExternalStorageMounted || TextUtils.isEmpty(path) || null == path) {
                return 0
            }
            try {
                val file = File(path)
                val statFs = StatFs(file.path)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    totalBlocks = statFs.blockCountLong
                    blockSize = statFs.blockSizeLong
                } else {
                    totalBlocks = statFs.blockCount.toLong()
                    blockSize = statFs.blockSize.toLong()
                }
            } catch (e: Throwable) {
                FoundationLog.error("Storage Invalid: " + e.message)
                return 0
            }

            return blockSize * totalBlocks
        }

        /**
         * 获取手机总存储和可用存储
         */
        fun getStorageSizeText(context: Context, type: Int): String {
            var blockSize: Long = 0
            var availableBlocks: Long = 0
            var totalBlocks: Long = 0
            // Same gating as the two size methods, but the fallback is the string "0", and StatFs
            // failures below are not caught, so they reach the caller.
            val path = getStoragePath(context, type)
            if (!isExternalStorageMounted || TextUtils.isEmpty(path) || null == path) {
                AdLog.debugMessage("")
                return "0"
            }
            val file = File(path)
            val statFs = StatFs(file.path)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                totalBlocks = statFs.blockCountLong
                blockSize = statFs.blockSizeLong
                availableBlocks = statFs.availableBlocksLong
            } else {
                totalBlocks = statFs.blockCount.toLong()
                blockSize = statFs.blockSize.toLong()
                availableBlocks = statFs.availableBlocks.toLong()
            }
            // Produces "available/total" with each side formatted by Formatter.formatFileSize,
            // which picks the unit and locale formatting.
            return Formatter.formatFileSize(
                context,
                availableBlocks * blockSize
            ) + "/" + Formatter.formatFileSize(
                context,
                totalBlocks * blockSize
            )
        }

        /**
         * 获取系统id(Android id)
         * @param context 上下文
         * @return 系统id
         */
        fun getAndroidId(context: Context): String? {
            // If the first lookup throws, the same lookup runs once more in the catch; a second
            // failure propagates to the caller.
            return try {
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Throwable) {
                e.printStackTrace()
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            }

        }

        val language: String
            get() = Locale.getDefault().language

        fun getMemoryUsage(context: Context): String {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            am.getMemoryInfo(mi)
            // Builds "available/total" system RAM text from ActivityManager.MemoryInfo, formatted
            // the same way as getStorageSizeText.
            return Formatter.formatFileSize(context, mi.availMem) + "/" + Formatter.formatFileSize(
                context,
                mi.totalMem
            )
        }

        fun isRooted(): Boolean {
            val sysUrl = arrayOf(
                "/system/bin/",
                "/system/xbin/",
                "/sbin/",
                "/system/sd/xbin/",
                "/system/bin/failsafe/",
                "/data/local/xbin/",
                "/data/local/bin/",
                "/data/local/",
                "/system/sbin/",
                "",
                "/vendor/bin/"
            )
            // Returns true at the first listed path that exists on the file system, and false only
            // when none of them exist.
            for (d in sysUrl) {
                val su = File(d + "")
                if (su.exists()) {
                    return true
                }
            }
            return false
        }

        /**
         * 根据type 0：内部，1：外部存储 获取路径
         * @param type 类型
         * @return 路径
         */
        private fun getStoragePath(context: Context, type: Int): String? {
            // Returns null when reflection fails, when type is neither 0 nor 1, or when an
            // external volume is requested but only one path is reported.
            var mountPath: String? = null
            val manager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            try {
                // getVolumePaths is not part of the public StorageManager API, so it is looked up
                // and invoked by reflection. Any resulting error, including indexing an empty
                // array, is printed and swallowed.
                val method = manager.javaClass.getMethod("getVolumePaths")
                val paths = method.invoke(manager) as Array<String>
                if (type == STORAGE_INTERNAL) {
                    mountPath = paths[type]
                } else if (type == STORAGE_EXTERNAL) {
                    mountPath = if (paths.size > 1) paths[type] else null
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            return mountPath
        }

        val device: String
            get() = Build.DEVICE

        /**
         * 获取电池电量
         */
        fun getBatteryLevel(context: Context): Int {
            // -1 is returned when no reading is available.
            var batteryLevel = -1
            // From API 21 the percentage is read straight from BatteryManager's capacity property;
            // older releases derive it from the battery broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                var managerSys = context.getSystemService(Context.BATTERY_SERVICE)
                val manager: BatteryManager?
                if (managerSys is BatteryManager) {
                    manager = managerSys
                } else {
                    manager = null
                }
                if (null != manager) {
                    batteryLevel =
                        manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                }
            } else {
                val context: Context = ContextWrapper(context)
                // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast
                // returns the last broadcast intent without keeping any registration.
                val intent = context.registerReceiver(
                    null,
                    IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED
                    )
                )
                if (null != intent) {
                    // Level is scaled to a percentage with integer division; for example, level 50
                    // with scale 200 gives 50 * 100 / 200 = 25.
                    batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 /
                            intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                }
            }
            return batteryLevel
        }

        fun getSignedToken(context: Context, action: String): String {
            // Signs the string "action&buildId&board&appId" followed directly by the current epoch
            // milliseconds, with no separator before the time, so each call signs a different
            // string.
            return CipherUtils.sign(
                action + "&" + buildId + "&" + board + "&" +
                        AppInfoUtils.getAppId(context) + System.currentTimeMillis().toString()
            )
        }
    }
}
