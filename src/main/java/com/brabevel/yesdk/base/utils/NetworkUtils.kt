/*
 * Reads connectivity and telephony system services to classify the current network and report the
 * SIM operator. getNetworkType checks permissions first, then prefers Wi-Fi, then maps the
 * cellular radio type to a generation label followed by the technology name. The label strings are
 * private fields of the companion and are returned directly. The other methods answer simpler
 * yes/no questions about the active network.
 */
package com.brabevel.yesdk.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager

/**
 * 声明：网络相关的帮助类
 */
class NetworkUtils {

    companion object NetworkHelper {

        /**
         * 获取当前网络类型
         *
         * @return String 当前网络类型
         */
        fun getNetworkType(context: Context): String {
            if (AppInfoUtils.isPermissionDenied(context, "android.permission.ACCESS_NETWORK_STATE")) {
                FoundationLog.error("Missing permission [ ACCESS_NETWORK_STATE ]")
                // Without the network-state permission connectivity cannot be read, so the generic
                // mobile-data label is returned rather than the no-network one.
                return mobileData
            }
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo

            if (networkInfo != null && networkInfo.isAvailable) {
                // Wi-Fi is queried separately from the active network, so a Wi-Fi interface that
                // is connected or still connecting wins even when the active network is another
                // type.
                val info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if (info != null) {
                    val state = info.state
                    if (state != null) {
                        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                            return wifi
                        }
                    }
                }
                // Reading the radio type needs phone-state permission; without it the answer stays
                // the generic mobile-data label.
                if (AppInfoUtils.isPermissionDenied(context, "android.permission.READ_PHONE_STATE")) {
                    FoundationLog.error("Missing permission [ READ_PHONE_STATE ]")
                    return mobileData
                }
                val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // dataNetworkType is available from API 24; older releases use networkType.
                val networkType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    telephonyManager.dataNetworkType
                } else {
                    telephonyManager.networkType
                }
                // Each listed radio type becomes a generation prefix plus the technology name,
                // e.g. NETWORK_TYPE_HSPA gives "3G" + "HSPA" = "3GHSPA". Unlisted values,
                // including NETWORK_TYPE_UNKNOWN, fall to the generic mobile-data label.
                return when (networkType) {
                    TelephonyManager.NETWORK_TYPE_LTE -> cellular4G + "LTE"
                    TelephonyManager.NETWORK_TYPE_NR -> cellular5G + "NR"
                    TelephonyManager.NETWORK_TYPE_GPRS -> cellular2G + "GPRS"
                    TelephonyManager.NETWORK_TYPE_EDGE -> cellular2G + "EDGE"
                    TelephonyManager.NETWORK_TYPE_UMTS -> cellular3G + "UMTS"
                    TelephonyManager.NETWORK_TYPE_CDMA -> cellular2G + "CDMA"
                    TelephonyManager.NETWORK_TYPE_EVDO_0 -> cellular3G + "EVDO_0"
                    TelephonyManager.NETWORK_TYPE_EVDO_A -> cellular3G + "EVDO_A"
                    TelephonyManager.NETWORK_TYPE_1xRTT -> cellular2G + "1xRTT"
                    TelephonyManager.NETWORK_TYPE_HSDPA -> cellular3G + "HSDPA"
                    TelephonyManager.NETWORK_TYPE_HSUPA -> cellular3G + "HSUPA"
                    TelephonyManager.NETWORK_TYPE_HSPA -> cellular3G + "HSPA"
                    TelephonyManager.NETWORK_TYPE_IDEN -> cellular2G + "IDEN"
                    TelephonyManager.NETWORK_TYPE_EVDO_B -> cellular3G + "EVDO_B"
                    TelephonyManager.NETWORK_TYPE_EHRPD -> cellular3G + "EHRPD"
                    TelephonyManager.NETWORK_TYPE_HSPAP -> cellular3G + "HSPAP"
                    else -> mobileData
                }
            } else {
                return noNetwork
            }
        }

        fun getOperatorName(context: Context): String {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // A blank operator name is reported as "Unknown".
            return if (manager.simOperatorName.isBlank()) "Unknown" else manager.simOperatorName
        }

        /**
         * 网络是否连接中
         */
        fun isConnected(context: Context): Boolean {
            val conManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = conManager.activeNetworkInfo
            // Needs an active network that is both connected and in the CONNECTED state; no active
            // network gives false.
            return networkInfo != null && networkInfo.isConnected && networkInfo.state == NetworkInfo.State.CONNECTED
        }

        @Synchronized
        fun isWifiOrEthernetConnected(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            activeNetwork?.let {
                if (it.type == ConnectivityManager.TYPE_WIFI || it.type == ConnectivityManager.TYPE_ETHERNET) {
                    return it.isConnected
                }
            }
            return false
        }

        /**
         * The first three labels are returned as whole results; the generation labels are used as
         * prefixes.
         */
        private val noNetwork = "无网络"
        private val wifi = "WIFI"
        private val mobileData = "移动流量"
        private val cellular2G = "2G"
        private val cellular3G = "3G"
        private val cellular4G = "4G"
        private val cellular5G = "5G"
    }
}
