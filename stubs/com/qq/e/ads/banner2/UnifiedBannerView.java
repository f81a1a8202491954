// Stand-in for the GDT ad SDK (com.qq.e), written from the project's calls: not the real SDK.
package com.qq.e.ads.banner2;

import adstandin.Net;
import adstandin.Placeholder;
import adstandin.Standin;
import android.app.Activity;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

/**
 * The banner is its own placeholder: loadAD answers on the main looper, exposure is reported
 * when it reaches a window, a tap reports clicked and a long press closes it.
 */
public class UnifiedBannerView extends Placeholder {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity, Net.GDT);
        this.posId = posId;
        this.listener = listener;
        on(listener::onADExposure, listener::onADClicked, listener::onADClosed);
    }

    /** One placeholder, so there is nothing to rotate. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        Standin.answer(posId, Net.GDT, (code, msg) -> listener.onNoAD(new AdError(code, msg)),
                listener::onADReceive);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void destroy() {
    }
}
