// Stand-in for the Pangle/GroMore ad SDK (an ad service, not served here): the SDK's settings.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

public class TTAdConfig {
    public String appId;
    public boolean useMediation;
    public boolean paid;
    public boolean debug;
    public boolean supportMultiProcess;
    public int themeStatus;
    public TTCustomController customController;
    public MediationConfig mediationConfig;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            config.useMediation = useMediation;
            return this;
        }

        public Builder paid(boolean paid) {
            config.paid = paid;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder themeStatus(int themeStatus) {
            config.themeStatus = themeStatus;
            return this;
        }

        public Builder customController(TTCustomController customController) {
            config.customController = customController;
            return this;
        }

        public Builder setMediationConfig(MediationConfig mediationConfig) {
            config.mediationConfig = mediationConfig;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
