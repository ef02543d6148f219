// Stand-in for the Pangle/GroMore ad SDK (an ad service, not served here): one preload request.
package com.bytedance.sdk.openadsdk.mediation;

public interface IMediationPreloadRequestInfo {
}
