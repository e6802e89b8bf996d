// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the real SDK; shown as a plain dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import sdkstub.AdScreen;

public class TTFullScreenVideoAd {
    private final String codeId;
    /**
     * The eCPM is a random value fixed when the ad object is made, whereas the real SDK reports
     * the eCPM of the network that won the mediation.
     */
    private final MediationAdManager mediationManager =
            new MediationAdManager(new MediationAdEcpmInfo("pangle", String.valueOf(AdScreen.randomEcpm())));
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationAdManager getMediationManager() {
        return mediationManager;
    }

    /** Closing before "看完" skips the video. */
    public void showFullScreenVideoAd(Activity activity) {
        new AdScreen() {
            @Override
            protected void onShown() {
                listener.onAdShow();
            }

            @Override
            protected void onClicked() {
                listener.onAdVideoBarClick();
            }

            @Override
            protected void onWatched() {
                listener.onVideoComplete();
            }

            @Override
            protected void onClosed(boolean watched) {
                if (!watched) listener.onSkippedVideo();
                listener.onAdClose();
            }
        }.show(activity, "全屏视频广告", "广告位 " + codeId, true);
    }
}
