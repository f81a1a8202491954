/*
 * Checks what SDK init tells CSJ, Kuaishou and Baidu about location and OAID, and what it stores
 * as the device's id. The initSdk helper resets the three holders' static flags and seeds cached
 * network ids so that each network starts without the server. whatTheNetworksWereTold then reads
 * back each network's config in a fixed order. The device OAID comes from ANDROID_ID set through
 * Settings.Secure.
 */
package com.brabevel.yesdk.comm.holder

import android.content.Context
import android.provider.Settings
import com.baidu.mobads.sdk.api.MobadsPermissionSettings
import com.brabevel.yesdk.YOUEAdSdk
import com.brabevel.yesdk.business.YOUEAdManager
import com.brabevel.yesdk.business.YOUECustomController
import com.brabevel.yesdk.utils.AdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kwad.sdk.api.KsAdSDK
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkHoldersTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Host answers the three custom-controller questions with fixed values.
     */
    private class Host(override val isAllowLocation: Boolean, override val isAllowGetOaid: Boolean, override val devOaid: String?) :
        YOUECustomController()

    /** Starts the holders from the network ids of an earlier launch, as on a fresh launch of the process. */
    private fun initSdk(host: Host) {
        // GDT is not reset here, so only these three networks are restarted for each init.
        for (holder in listOf(TtSdkHolder::class, BaiduSdkHolder::class, KsSdkHolder::class)) {
            holder.java.getDeclaredField("isInitialized").apply { isAccessible = true }.setBoolean(null, false)
        }
        // A cached id such as "<key>-cached" for each network lets its holder start without
        // fetching from the server.
        for (key in listOf(AdConfig.CSJ_ID, AdConfig.BAIDU_ID, AdConfig.KS_ID)) AdConfig.setStringConfig(context, key, "$key-cached")
        YOUEAdSdk.initSDK(context, YOUEAdManager.Builder().appId("YOUR_APP_ID").setCustomController(host).build())
    }

    /** Location and OAID as CSJ, Kuaishou and Baidu were told at init. */
    private fun whatTheNetworksWereTold(): List<Any?> {
        val tt = TTAdSdk.getConfig().customController
        val ks = KsAdSDK.getConfig().customController
        // Order: CSJ location and OAID, Kuaishou location, OAID permission and OAID, then Baidu
        // location and OAID permissions.
        return listOf(tt.isCanUseLocation, tt.devOaid, ks.canReadLocation(), ks.canUseOaid(), ks.oaid,
            MobadsPermissionSettings.getPermissionLocation(), MobadsPermissionSettings.getPermissionOAID())
    }

    /** The device's OAID is read and kept only where the host allows it; the networks get the host's own OAID before it. */
    @Test
    fun initKeepsTheDeviceOaidAndHandsTheHostsLocationAndOaidAnswersToTheNetworks() {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-oaid")
        initSdk(Host(isAllowLocation = false, isAllowGetOaid = true, devOaid = "host-oaid"))
        // The host's own OAID "host-oaid" goes to the networks ahead of the device's id. The
        // device's "device-oaid" is still stored under YY_AUID.
        assertEquals(listOf(false, "host-oaid", false, true, "host-oaid", false, true), whatTheNetworksWereTold())
        assertEquals("device-oaid", AdConfig.getStringConfig(context, AdConfig.YY_AUID))

        initSdk(Host(isAllowLocation = true, isAllowGetOaid = true, devOaid = null))
        // With no host OAID, the networks get the stored device OAID instead.
        assertEquals(listOf(true, "device-oaid", true, true, "device-oaid", true, true), whatTheNetworksWereTold())

        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "other-device")
        initSdk(Host(isAllowLocation = true, isAllowGetOaid = false, devOaid = "host-oaid"))
        // When the host refuses OAID, every network gets null and no OAID permission.
        assertEquals(listOf(true, null, true, false, null, true, false), whatTheNetworksWereTold())
        // Still the first device's id, so the changed ANDROID_ID was not read or stored while OAID
        // was refused.
        assertEquals("device-oaid", AdConfig.getStringConfig(context, AdConfig.YY_AUID))
    }
}
