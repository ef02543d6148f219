// Stand-in for the Pangle/GroMore ad SDK (an ad service, not served here): the mediation privacy settings.
package com.bytedance.sdk.openadsdk.mediation.init;

public abstract class MediationPrivacyConfig {
    public boolean isProgrammaticRecommend() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public boolean isLimitPersonalAds() {
        return false;
    }
}
