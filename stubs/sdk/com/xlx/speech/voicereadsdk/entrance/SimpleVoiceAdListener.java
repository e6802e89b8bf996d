// Stand-in for the voice ad SDK (com.xlx.speech.voicereadsdk): not the real SDK; empty defaults to override.
package com.xlx.speech.voicereadsdk.entrance;

import com.xlx.speech.voicereadsdk.bean.AdReward;

public class SimpleVoiceAdListener {
    public void onAdShow() {
    }

    public void onAdClick() {
    }

    /** The app names the reward for an ad worth icpm; returns it. */
    public AdReward getRewardInfo(float icpm, AdReward reward, int stepNum, boolean isFull) {
        return reward;
    }

    public void onRewardVerify(String tagId, float icpm, int stepNum, boolean hasMore) {
    }

    public void onAdError(int code) {
    }

    public void onAdClose() {
    }
}
