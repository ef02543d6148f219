// Stand-in for the Pangle/GroMore ad SDK (an ad service, not served here): a loaded feed ad.
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd {
    void destroy();
}
