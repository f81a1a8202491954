// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), written from the project's calls: not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Start-up always succeeds at once: there is no service to reach. */
public final class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static boolean initSuccess;
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        initSuccess = true;
        TTAdSdk.config = config;
        if (callback != null) {
            callback.success();
        }
    }

    /** The settings of the last init. */
    public static TTAdConfig getConfig() {
        return config;
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** Never null, before or after init. */
    public static TTAdManager getAdManager() {
        return StandinAdNative::new;
    }
}
