/*
 * Reloads the reward center when the voice-ad payout dialog closes, by reaching LingQuanActivity
 * through the listener chain and calling its onResume.
 */
package com.dorrador.xxl.view.activity;

import reward.RewardManager;

class RewardDoneCallback extends RewardManager.OnRewardClosedListener {
    final VoiceRewardListener rewardListener;

    RewardDoneCallback(VoiceRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void onClosed() {
        this.rewardListener.listener.loader.activity.onResume();
    }
}
