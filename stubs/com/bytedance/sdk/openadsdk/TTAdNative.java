// Stand-in for the Pangle/GroMore ad SDK, an ad service that no registry serves here: every load
// answers that there is no ad, through its listener's onError.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class TTAdNative {
    public static final int NO_AD = 20001;
    private static final String NO_AD_MESSAGE = "no ad";

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    /**
     * Calls onError before returning, with no network request; the real SDK requests the ad and
     * answers its listener later.
     */
    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        listener.onError(NO_AD, NO_AD_MESSAGE);
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        listener.onError(NO_AD, NO_AD_MESSAGE);
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        listener.onError(NO_AD, NO_AD_MESSAGE);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        listener.onError(NO_AD, NO_AD_MESSAGE);
    }
}
