// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the real SDK; the price of a shown ad.
package com.bytedance.sdk.openadsdk;

public class MediationAdEcpmInfo {
    private final String sdkName;
    private final String ecpm;

    MediationAdEcpmInfo(String sdkName, String ecpm) {
        this.sdkName = sdkName;
        this.ecpm = ecpm;
    }

    /** In fen (cents). */
    public String getEcpm() {
        return ecpm;
    }

    public String getSdkName() {
        return sdkName;
    }
}
