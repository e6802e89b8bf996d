// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the real SDK; shown as a plain dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import sdkstub.AdScreen;

/** Watching to the end ("看完") earns the reward; closing before that skips the video. */
public class TTRewardVideoAd {
    private final String codeId;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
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
                // The reward always arrives as valid, with type 0 and a null extraInfo; the Pangle
                // SDK verifies the reward and passes a Bundle.
                listener.onRewardArrived(true, 0, null);
            }

            @Override
            protected void onClosed(boolean watched) {
                if (!watched) listener.onSkippedVideo();
                listener.onAdClose();
            }
        }.show(activity, "激励视频广告", "广告位 " + codeId, true);
    }
}
