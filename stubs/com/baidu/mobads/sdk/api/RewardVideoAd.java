// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from the project's calls: not the real SDK.
package com.baidu.mobads.sdk.api;

import adstandin.Net;
import adstandin.Showable;
import adstandin.Standin;
import android.app.Activity;

/**
 * A load answers on the main looper with loaded and the video cached (failed for a blank id);
 * show opens the stand-in's dialog and reports shown, a tap reports clicked, and closing it
 * reports the play's completion, the verified reward and the close (the whole video played).
 * It can be shown once per load.
 */
public class RewardVideoAd {
    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void onAdSkip(float playScale);

        void onAdClose(float playScale);

        void onRewardVerify(boolean verify);

        void playCompletion();
    }

    private final Activity activity;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private final Showable ad = new Showable();

    public RewardVideoAd(Activity activity, String adPlaceId, RewardVideoAdListener listener) {
        this.activity = activity;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void setUseRewardCountdown(boolean use) {
    }

    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void load() {
        ad.load(adPlaceId, Net.BAIDU, (code, msg) -> listener.onAdFailed(msg), () -> {
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show() {
        if (!ad.take()) {
            return;
        }
        Standin.showDialog(activity, Net.BAIDU, listener::onAdShow, listener::onAdClick, () -> {
            listener.playCompletion();
            listener.onRewardVerify(true);
            listener.onAdClose(1f);
        });
    }
}
