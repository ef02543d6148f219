/*
 * Routes calls on the "flutter_gromore_ads" method channel to a FlutterAdsCore and sends the
 * core's events back over the same channel. The core is created only when an activity attaches, so
 * any method call needs an attached activity first. Config changes keep the same core and only
 * swap its activity field. Ad outcomes reach Dart as events, not as method results.
 */
package com.zero.flutteradscore;

import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Bridges the "flutter_gromore_ads" channel to FlutterAdsCore. Ad events reach Dart as "onAdEvent".
 */
public class FlutterAdsCorePlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private static final String CHANNEL_NAME = "flutter_gromore_ads";

    private MethodChannel channel;
    private FlutterAdsCore adsCore;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        // This instance handles every call on the channel, through onMethodCall.
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        adsCore = new FlutterAdsCore(binding.getActivity());
        // Each event map the core emits becomes an "onAdEvent" call toward Dart.
        adsCore.setOnEventListener(event -> channel.invokeMethod("onAdEvent", event));
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // The core survives the config change; its activity stays null until the reattach callback
        // sets the new one.
        adsCore.activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        adsCore.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        adsCore.activity = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The unchecked cast means a call without arguments gives null args to the core.
        Map<String, Object> args = (Map<String, Object>) call.arguments;
        switch (call.method) {
            case "initAd":
                // initAd and loadFeedAd answer later, through the callback; the other cases answer
                // before returning.
                adsCore.initAd(args, result::success);
                break;
            case "preload":
                // preload and showSplashAd hand back the core's return value directly.
                result.success(adsCore.preload(args));
                break;
            case "loadFeedAd":
                adsCore.loadFeedAd(args, result::success);
                break;
            case "clearFeedAd":
                adsCore.clearFeedAd(args);
                // Replying null only tells Dart that the call returned; load and show results
                // arrive as onAdEvent calls.
                result.success(null);
                break;
            case "showInterstitialAd":
                adsCore.showInterstitialAd(args);
                result.success(null);
                break;
            case "showRewardVideoAd":
                adsCore.showRewardVideoAd(args);
                result.success(null);
                break;
            case "showSplashAd":
                result.success(adsCore.showSplashAd(args));
                break;
            case "blockQuickApp":
                adsCore.blockQuickApp();
                result.success(null);
                break;
            default:
                // Method names that no case matches get notImplemented.
                result.notImplemented();
        }
    }
}
