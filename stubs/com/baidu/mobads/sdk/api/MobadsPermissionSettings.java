// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from the project's calls: not the real SDK.
package com.baidu.mobads.sdk.api;

/** What the SDK may read; the stand-in reads nothing, and keeps location and OAID for a caller to read back. */
public final class MobadsPermissionSettings {
    private static boolean location;
    private static boolean oaid;

    private MobadsPermissionSettings() {
    }

    public static void setPermissionReadDeviceID(boolean allow) {
    }

    public static void setPermissionLocation(boolean allow) {
        location = allow;
    }

    public static boolean getPermissionLocation() {
        return location;
    }

    public static void setPermissionStorage(boolean allow) {
    }

    public static void setPermissionAppList(boolean allow) {
    }

    public static void setPermissionOAID(boolean allow) {
        oaid = allow;
    }

    public static boolean getPermissionOAID() {
        return oaid;
    }
}
