// Stand-in for the Pangle/GroMore ad SDK (an ad service, not served here): the mediation settings.
package com.bytedance.sdk.openadsdk.mediation.init;

import org.json.JSONObject;

public class MediationConfig {
    public JSONObject customLocalConfig;
    public MediationConfigUserInfoForSegment userInfoForSegment;

    public static class Builder {
        private final MediationConfig config = new MediationConfig();

        public Builder setCustomLocalConfig(JSONObject customLocalConfig) {
            config.customLocalConfig = customLocalConfig;
            return this;
        }

        public Builder setMediationConfigUserInfoForSegment(MediationConfigUserInfoForSegment userInfo) {
            config.userInfoForSegment = userInfo;
            return this;
        }

        public MediationConfig build() {
            return config;
        }
    }
}
