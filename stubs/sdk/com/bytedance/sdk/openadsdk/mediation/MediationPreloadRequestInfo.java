// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.mediation): not the real SDK; one preload request.
package com.bytedance.sdk.openadsdk.mediation;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;

public class MediationPreloadRequestInfo implements IMediationPreloadRequestInfo {
    private final int adType;
    private final List<String> codeIds;
    private final String userId;

    public MediationPreloadRequestInfo(int adType, AdSlot adSlot, List<String> codeIds) {
        this.adType = adType;
        this.codeIds = codeIds;
        this.userId = adSlot.getUserID();
    }

    @Override
    public String toString() {
        return "adType=" + adType + " codeIds=" + codeIds + " userId=" + userId;
    }
}
