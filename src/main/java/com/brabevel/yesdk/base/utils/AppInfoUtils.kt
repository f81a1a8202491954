package com.brabevel.yesdk.base.utils

import android.content.Context
import android.content.pm.PackageManager
import com.brabevel.yesdk.utils.AdConfig

/**
 * Facts about the host app that the SDK runs in.
 */
object AppInfoUtils {
    /**
     * The host's package name; the SDK's broadcast actions and its file provider authority start
     * with it.
     */
    fun getAppPrefix(context: Context): String = context.packageName

    /** The SDK app id the host passed to initSDK, empty before the first init. */
    fun getAppId(context: Context): String =
        AdConfig.getStringConfig(context, AdConfig.YE_ID).orEmpty()

    fun isPermissionDenied(context: Context, permission: String): Boolean =
        context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) !=
                PackageManager.PERMISSION_GRANTED
}
