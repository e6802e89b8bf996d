// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the real SDK; mediation data of one ad.
package com.bytedance.sdk.openadsdk;

public class MediationAdManager {
    private final MediationAdEcpmInfo showEcpm;

    MediationAdManager(MediationAdEcpmInfo showEcpm) {
        this.showEcpm = showEcpm;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }
}
