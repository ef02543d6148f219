// Stand-in for the Pangle/GroMore ad SDK (an ad service, not served here): ads of one type to preload.
package com.bytedance.sdk.openadsdk.mediation;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;

public class MediationPreloadRequestInfo implements IMediationPreloadRequestInfo {
    public final int adType;
    public final AdSlot adSlot;
    public final List<String> codeIds;

    public MediationPreloadRequestInfo(int adType, AdSlot adSlot, List<String> codeIds) {
        this.adType = adType;
        this.adSlot = adSlot;
        this.codeIds = codeIds;
    }
}
