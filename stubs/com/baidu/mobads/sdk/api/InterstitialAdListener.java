// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from the project's calls: not the real SDK.
package com.baidu.mobads.sdk.api;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
