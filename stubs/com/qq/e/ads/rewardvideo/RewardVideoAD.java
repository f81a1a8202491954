// Stand-in for the GDT ad SDK (com.qq.e), written from the project's calls: not the real SDK.
package com.qq.e.ads.rewardvideo;

import adstandin.Net;
import adstandin.Showable;
import adstandin.Standin;
import android.app.Activity;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;
import java.util.HashMap;

/**
 * A load answers on the main looper with loaded and cached; showAD opens the stand-in's dialog
 * and reports show and exposure, a tap reports clicked, and closing it reports the video's
 * completion, the reward (no extra data) and closed. It can be shown once per load.
 */
public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private final Showable ad = new Showable();

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void loadAD() {
        ad.load(posId, Net.GDT, (code, msg) -> listener.onError(new AdError(code, msg)), () -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        if (!ad.take()) {
            return;
        }
        Standin.showDialog(activity, Net.GDT, () -> {
            listener.onADShow();
            listener.onADExpose();
        }, listener::onADClick, () -> {
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
            listener.onADClose();
        });
    }
}
