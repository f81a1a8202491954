// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk), written from the project's calls: not the real SDK.
package com.bytedance.sdk.openadsdk;

import adstandin.Net;
import adstandin.Placeholder;
import adstandin.Standin;
import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The loader the ad manager creates, and the ads it answers with. Every load answers on the main
 * looper: loaded, then cached (videos); a blank code id answers onError. The ads' views are
 * placeholders (see adstandin.Placeholder); full-screen videos show in the stand-in's dialog and
 * report their completion (and the reward) when it closes.
 */
final class StandinAdNative implements TTAdNative {
    private final Context context;

    StandinAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    @Override
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        // Draw-feed and banner loads are routed here too, so all three yield the same placeholder
        // ads.
        Standin.answer(slot.codeId, Net.CSJ, listener::onError,
                () -> listener.onNativeExpressAdLoad(Standin.several(slot.adCount, () -> new ExpressAd(context, slot))));
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        Standin.answer(slot.codeId, Net.CSJ, listener::onError, () -> {
            FullScreenAd ad = new FullScreenAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        Standin.answer(slot.codeId, Net.CSJ, listener::onError, () -> {
            RewardAd ad = new RewardAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    @Override
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        // The timeout is ignored and onTimeout is never called, while the real SDK calls it when
        // the splash does not load in time.
        Standin.answer(slot.codeId, Net.CSJ, listener::onError, () -> listener.onSplashAdLoad(new SplashAd(context)));
    }

    /** Render answers on the main looper; a long press on the view is the ad's own close. */
    static final class ExpressAd implements TTNativeExpressAd {
        private final View view;
        private final float width;
        private final float height;
        private ExpressAdInteractionListener listener;
        private TTAdDislike.DislikeInteractionCallback dislike;

        ExpressAd(Context context, AdSlot slot) {
            width = slot.width;
            height = slot.height;
            Placeholder placeholder = new Placeholder(context, Net.CSJ);
            view = placeholder.on(Standin.to(() -> listener, l -> l.onAdShow(placeholder, 0)),
                    Standin.to(() -> listener, l -> l.onAdClicked(placeholder, 0)), this::close);
        }

        /**
         * Fires the dislike callback with a fixed position 0 and reason, where the real SDK
         * reports the reason the user picks in its dislike dialog.
         */
        private void close() {
            if (dislike != null) {
                dislike.onSelected(0, "closed", false);
            }
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        /** The placeholder has no media type: 0. */
        @Override
        public int getImageMode() {
            return 0;
        }

        @Override
        public void render() {
            // Rendering never fails here: onRenderFail is never called, while the real SDK can
            // report a failed render.
            Standin.post(Standin.to(() -> listener, l -> l.onRenderSuccess(view, width, height)));
        }

        @Override
        public void destroy() {
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
        }

        @Override
        public void setSlideIntervalTime(int millis) {
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        /** The placeholder plays no video. */
        @Override
        public void setVideoAdListener(ExpressVideoAdListener listener) {
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            dislike = callback;
        }
    }

    static final class FullScreenAd implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            // onSkippedVideo is never called: closing the dialog always counts as a completed
            // view.
            Standin.showDialog(activity, Net.CSJ, () -> listener, FullScreenVideoAdInteractionListener::onAdShow,
                    FullScreenVideoAdInteractionListener::onAdVideoBarClick, l -> {
                        l.onVideoComplete();
                        l.onAdClose();
                    });
        }
    }

    static final class RewardAd implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /** Closing reports completion and a verified reward; the stand-in names no amount. */
        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
            Standin.showDialog(activity, Net.CSJ, () -> listener, RewardAdInteractionListener::onAdShow,
                    RewardAdInteractionListener::onAdVideoBarClick, l -> {
                        l.onVideoComplete();
                        l.onRewardVerify(true, 0, "", 0, "");
                        l.onAdClose();
                    });
        }
    }

    /** A long press skips; otherwise the splash reports its time over. */
    static final class SplashAd implements TTSplashAd {
        private final View view;
        private AdInteractionListener listener;

        SplashAd(Context context) {
            view = new Placeholder(context, Net.CSJ).on(() -> listener, l -> l.onAdShow(getSplashView(), 0),
                    l -> l.onAdClicked(getSplashView(), 0), AdInteractionListener::onAdSkip)
                    .endsBy(Standin.to(() -> listener, AdInteractionListener::onAdTimeOver));
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }
}
