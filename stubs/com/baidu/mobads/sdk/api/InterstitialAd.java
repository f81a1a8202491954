// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from the project's calls: not the real SDK.
package com.baidu.mobads.sdk.api;

import adstandin.Net;
import adstandin.Showable;
import adstandin.Standin;
import android.app.Activity;

/**
 * A load answers on the main looper (ready, or failed for a blank id); showAd opens the
 * stand-in's dialog and reports present, a tap reports clicked, closing it reports dismissed.
 * It can be shown once per load.
 */
public class InterstitialAd {
    private final Activity activity;
    private final String adPlaceId;
    private final Showable ad = new Showable();
    private InterstitialAdListener listener;

    public InterstitialAd(Activity activity, String adPlaceId) {
        this.activity = activity;
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad.load(adPlaceId, Net.BAIDU, (code, msg) -> listener.onAdFailed(msg), () -> listener.onAdReady());
    }

    public boolean isAdReady() {
        return ad.isReady();
    }

    public void showAd() {
        if (!ad.take()) {
            return;
        }
        Standin.showDialog(activity, Net.BAIDU, listener::onAdPresent, () -> listener.onAdClick(this),
                listener::onAdDismissed);
    }

    public void destroy() {
    }
}
