// Stand-in for the GDT ad SDK (com.qq.e), written from the project's calls: not the real SDK.
package com.qq.e.ads.splash;

import adstandin.Net;
import adstandin.Placeholder;
import adstandin.Showable;
import adstandin.Standin;
import android.app.Activity;
import android.view.ViewGroup;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

/**
 * A fetch answers on the main looper with loaded (it does not expire); showing fills the
 * container with the placeholder, which reports present and exposure once on screen, clicked on
 * a tap, and dismissed on a long press (skip) or when its time is over.
 */
public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final Showable ad = new Showable();

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchTimeout) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void fetchAdOnly() {
        fetch(null);
    }

    public void fetchAndShowIn(ViewGroup container) {
        fetch(container);
    }

    private void fetch(ViewGroup container) {
        ad.load(posId, Net.GDT, (code, msg) -> listener.onNoAD(new AdError(code, msg)), () -> {
            listener.onADLoaded(Long.MAX_VALUE);
            if (container != null) {
                showAd(container);
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!ad.take()) {
            return;
        }
        Standin.fill(container, new Placeholder(activity, Net.GDT).on(() -> {
            listener.onADPresent();
            listener.onADExposure();
        }, listener::onADClicked, listener::onADDismissed).endsBy(listener::onADDismissed));
    }
}
