/*
 * Loads one reward video ad for the posId, tagged with the caller's user id, and shows it on the
 * given activity as soon as it loads. Load success and errors go out through AdEventHandler. No ad
 * is kept between calls.
 */
package com.zero.flutteradscore.page;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zero.flutteradscore.FlutterAdsCore;
import com.zero.flutteradscore.event.AdEventHandler;

import java.util.Map;

/**
 * 激励视频广告：加载后立即展示。
 */
public class RewardVideoPage {

    public void showAd(Activity activity, Map<String, Object> info) {
        String posId = (String) info.get(FlutterAdsCore.KEY_POSID);
        // The user id is read from "userId"; a map without that key passes null to the slot
        // builder.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setUserID((String) info.get("userId"))
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdEventHandler.getInstance().sendErrorEvent(posId, code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                AdEventHandler.getInstance().sendEvent(posId, "onAdLoaded");
                // The event goes out first, then the ad is shown on the same activity the request
                // was made with.
                ad.showRewardVideoAd(activity);
            }
        });
    }
}
