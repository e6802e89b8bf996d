// Stand-in for the AnyThink ad SDK (com.anythink): not the real SDK; what the app learns about a shown ad.
package com.anythink.core.api;

public class ATAdInfo {
    private final double ecpm;
    private final String networkPlacementId;

    public ATAdInfo(double ecpm, String networkPlacementId) {
        this.ecpm = ecpm;
        this.networkPlacementId = networkPlacementId;
    }

    /** In yuan. */
    public double getEcpm() {
        return ecpm;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }
}
