// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), written from the project's calls: not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
