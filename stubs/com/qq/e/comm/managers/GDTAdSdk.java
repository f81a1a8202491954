// Stand-in for the GDT ad SDK (com.qq.e), written from the project's calls: not the real SDK.
package com.qq.e.comm.managers;

import android.content.Context;

/** Start-up always succeeds: there is no service to reach. */
public final class GDTAdSdk {
    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
