// Stand-in for the Pangle/GroMore ad SDK (an ad service, not served here): a loaded splash ad.
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

public interface CSJSplashAd {
    void showSplashView(ViewGroup container);
}
