// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), written from the project's calls: not the real SDK.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
