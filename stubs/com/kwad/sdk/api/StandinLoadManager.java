// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), written from the project's calls: not the real SDK.
package com.kwad.sdk.api;

import adstandin.Net;
import adstandin.Placeholder;
import adstandin.Standin;
import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The load manager and the ads it answers with. Every load answers on the main looper: the
 * request result, then the ads; a scene without a position id answers onError. The ads' views are
 * placeholders (see adstandin.Placeholder); full-screen formats show in the stand-in's dialog,
 * videos report their end (and the reward) when it closes.
 */
final class StandinLoadManager implements KsLoadManager {
    static final StandinLoadManager INSTANCE = new StandinLoadManager();

    private static void answer(KsScene scene, Standin.NoAd noAd, Runnable loaded) {
        Standin.answer(scene.posId > 0, Net.KUAISHOU, noAd, loaded);
    }

    @Override
    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        answer(scene, listener::onError, () -> listener.onDrawAdLoad(Standin.several(scene.adNum, DrawAd::new)));
    }

    @Override
    public void loadFeedAd(KsScene scene, FeedAdListener listener) {
        answer(scene, listener::onError, () -> listener.onFeedAdLoad(Standin.several(scene.adNum, FeedAd::new)));
    }

    @Override
    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        answer(scene, listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onFullScreenVideoAdLoad(Standin.several(1, FullScreenAd::new));
        });
    }

    @Override
    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        answer(scene, listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Standin.several(1, InterstitialAd::new));
        });
    }

    @Override
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        answer(scene, listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onRewardVideoAdLoad(Standin.several(1, RewardAd::new));
        });
    }

    @Override
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        answer(scene, listener::onError, () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new SplashAd());
        });
    }

    /** The view, made on first request, is the same placeholder every time. */
    static final class DrawAd implements KsDrawAd {
        private View view;
        private AdInteractionListener listener;

        @Override
        public View getDrawView(Context context) {
            if (view == null) {
                view = new Placeholder(context, Net.KUAISHOU).on(() -> listener, AdInteractionListener::onAdShow,
                        AdInteractionListener::onAdClicked, null);
            }
            return view;
        }

        /** The placeholder has no media type: 0. */
        @Override
        public int getMaterialType() {
            return 0;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    /** As a draw ad; a long press on the view is the dislike. */
    static final class FeedAd implements KsFeedAd {
        private View view;
        private AdInteractionListener listener;

        @Override
        public View getFeedView(Context context) {
            if (view == null) {
                view = new Placeholder(context, Net.KUAISHOU).on(() -> listener, AdInteractionListener::onAdShow,
                        AdInteractionListener::onAdClicked, AdInteractionListener::onDislikeClicked);
            }
            return view;
        }

        @Override
        public int getMaterialType() {
            return 0;
        }

        @Override
        public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    /** A long press skips; otherwise the splash reports its end once its time is over. */
    static final class SplashAd implements KsSplashScreenAd {
        @Override
        public View getView(Context context, SplashScreenAdInteractionListener listener) {
            return new Placeholder(context, Net.KUAISHOU).on(listener::onAdShowStart, listener::onAdClicked,
                    listener::onSkippedAd).endsBy(listener::onAdShowEnd);
        }
    }

    /** Enabled until it is shown. */
    static final class FullScreenAd implements KsFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;
        private boolean shown;

        @Override
        public boolean isAdEnable() {
            return !shown;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
            shown = true;
            Standin.showDialog(activity, Net.KUAISHOU, () -> listener, FullScreenVideoAdInteractionListener::onVideoPlayStart,
                    FullScreenVideoAdInteractionListener::onAdClicked, l -> {
                        l.onVideoPlayEnd();
                        l.onPageDismiss();
                    });
        }
    }

    static final class InterstitialAd implements KsInterstitialAd {
        private AdInteractionListener listener;

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
            Standin.showDialog(activity, Net.KUAISHOU, () -> listener, AdInteractionListener::onAdShow,
                    AdInteractionListener::onAdClicked, l -> {
                        l.onAdClosed();
                        l.onPageDismiss();
                    });
        }
    }

    /** Enabled until it is shown; closing reports the video's end and the reward. */
    static final class RewardAd implements KsRewardVideoAd {
        private RewardAdInteractionListener listener;
        private boolean shown;

        @Override
        public boolean isAdEnable() {
            return !shown;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            shown = true;
            Standin.showDialog(activity, Net.KUAISHOU, () -> listener, RewardAdInteractionListener::onVideoPlayStart,
                    RewardAdInteractionListener::onAdClicked, l -> {
                        l.onVideoPlayEnd();
                        l.onRewardVerify();
                        l.onPageDismiss();
                    });
        }
    }
}
