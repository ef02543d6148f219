// Stand-in for the Pangle/GroMore ad SDK (an ad service, not served here): a loaded interstitial ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {
    void showFullScreenVideoAd(Activity activity);
}
