/*
 * Closing the voice reward dialog calls the task activity's onResume, which redraws and refetches
 * the profile and the task list.
 */
package com.dorrador.xxl.view.tabactivity;

import reward.RewardManager;

class RewardSettleCallback extends RewardManager.OnRewardClosedListener {
    final VoiceRewardListener listener;

    RewardSettleCallback(VoiceRewardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClosed() {
        this.listener.loadCallback.requestCallback.activity.onResume();
    }
}
