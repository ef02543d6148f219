// Stand-in for the Pangle/GroMore ad SDK (an ad service, not served here): the mediation manager.
package com.bytedance.sdk.openadsdk.mediation;

import android.app.Activity;

import java.util.List;

public interface IMediationManager {
    void preload(Activity activity, List<IMediationPreloadRequestInfo> requests, int maxConcurrent, int expirationSeconds);
}
