// Stand-in for the Pangle/GroMore ad SDK, an ad service that no registry serves here: init keeps the
// config; start succeeds, and the SDK is then ready, when init had an app id; no ad is ever served.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;

public class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static TTAdConfig config;
    private static boolean ready;

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
        ready = false;
    }

    public static void start(Callback callback) {
        if (config == null || TextUtils.isEmpty(config.appId)) {
            callback.fail(4000, "init has no app id");
            return;
        }
        ready = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static IMediationManager getMediationManager() {
        return (activity, requests, maxConcurrent, expirationSeconds) -> Log.i("TTAdSdk", "preload "
                + requests.size() + " requests, concurrent " + maxConcurrent + ", interval " + expirationSeconds);
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
