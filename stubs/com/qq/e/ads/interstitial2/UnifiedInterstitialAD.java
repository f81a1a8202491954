// Stand-in for the GDT ad SDK (com.qq.e), written from the project's calls: not the real SDK.
package com.qq.e.ads.interstitial2;

import adstandin.Net;
import adstandin.Showable;
import adstandin.Standin;
import android.app.Activity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

/**
 * An interstitial (loadAD) or full-screen video (loadFullScreenAD). A load answers on the main
 * looper with received, cached (video only) and rendered; a show opens the stand-in's dialog,
 * reports opened and exposure, a tap reports clicked, and closing it reports the video's
 * completion (video only) and closed. It can be shown once per load.
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private final Showable ad = new Showable();
    private boolean video;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    private void load(boolean fullScreenVideo) {
        video = fullScreenVideo;
        ad.load(posId, Net.GDT, (code, msg) -> listener.onNoAD(new AdError(code, msg)), () -> {
            listener.onADReceive();
            if (video) {
                listener.onVideoCached();
            }
            listener.onRenderSuccess();
        });
    }

    public boolean isValid() {
        return ad.isReady();
    }

    /** 2 for a video, 1 for the still placeholder of a plain interstitial. */
    public int getAdPatternType() {
        return video ? 2 : 1;
    }

    public void show() {
        showFullScreenAD(activity);
    }

    public void showFullScreenAD(Activity activity) {
        if (!ad.take()) {
            return;
        }
        Standin.showDialog(activity, Net.GDT, () -> {
            listener.onADOpened();
            listener.onADExposure();
        }, listener::onADClicked, () -> {
            if (video && mediaListener != null) {
                mediaListener.onVideoComplete();
            }
            listener.onADClosed();
        });
    }

    public void destroy() {
    }
}
