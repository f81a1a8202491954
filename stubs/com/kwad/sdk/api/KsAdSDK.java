// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), written from the project's calls: not the real SDK.
package com.kwad.sdk.api;

import android.content.Context;

/** Start-up always succeeds: there is no service to reach. */
public final class KsAdSDK {
    private static SdkConfig config;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig config) {
        KsAdSDK.config = config;
    }

    /** The settings of the last init. */
    public static SdkConfig getConfig() {
        return config;
    }

    /** Never null, before or after init. */
    public static KsLoadManager getLoadManager() {
        return StandinLoadManager.INSTANCE;
    }
}
