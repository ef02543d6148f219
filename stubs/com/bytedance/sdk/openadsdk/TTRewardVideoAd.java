// Stand-in for the Pangle/GroMore ad SDK (an ad service, not served here): a loaded reward video ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {
    void showRewardVideoAd(Activity activity);
}
