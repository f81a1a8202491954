// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from the project's calls: not the real SDK.
package com.baidu.mobads.sdk.api;

import adstandin.Net;
import adstandin.Placeholder;
import adstandin.Showable;
import adstandin.Standin;
import android.content.Context;
import android.view.ViewGroup;

/**
 * A load answers on the main looper with loaded and cached (failed for a blank id); showing fills
 * the container with the placeholder, which reports present once on screen, clicked on a tap, and
 * dismissed on a long press (skip) or when its time is over. It can be shown once per load.
 */
public class SplashAd {
    private final Context context;
    private final String adPlaceId;
    private final SplashInteractionListener listener;
    private final Showable ad = new Showable();

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        load(null);
    }

    public void loadAndShow(ViewGroup container) {
        load(container);
    }

    private void load(ViewGroup container) {
        ad.load(adPlaceId, Net.BAIDU, (code, msg) -> listener.onAdFailed(msg), () -> {
            listener.onADLoaded();
            listener.onAdCacheSuccess();
            if (container != null) {
                show(container);
            }
        });
    }

    public void show(ViewGroup container) {
        if (!ad.take()) {
            return;
        }
        Standin.fill(container, new Placeholder(context, Net.BAIDU).on(listener::onAdPresent, listener::onAdClick,
                listener::onAdDismissed).endsBy(listener::onAdDismissed));
    }

    public void destroy() {
    }
}
