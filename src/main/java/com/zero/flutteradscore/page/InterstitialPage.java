/*
 * Loads one full-screen video ad for the posId and shows it on the given activity as soon as it
 * loads. Load success and errors are reported through AdEventHandler. Nothing is kept between
 * calls, so each call makes a new request.
 */
package com.zero.flutteradscore.page;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zero.flutteradscore.FlutterAdsCore;
import com.zero.flutteradscore.event.AdEventHandler;

import java.util.Map;

/**
 * 插屏广告：加载后立即展示。
 */
public class InterstitialPage {

    public void showAd(Activity activity, Map<String, Object> info) {
        String posId = (String) info.get(FlutterAdsCore.KEY_POSID);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(posId).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdEventHandler.getInstance().sendErrorEvent(posId, code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The loaded event is sent before showFullScreenVideoAd is called, so Dart hears
                // it before the ad appears.
                AdEventHandler.getInstance().sendEvent(posId, "onAdLoaded");
                ad.showFullScreenVideoAd(activity);
            }
        });
    }
}
