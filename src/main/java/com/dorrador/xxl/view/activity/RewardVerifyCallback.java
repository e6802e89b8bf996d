/*
 * Handles the server's answer to one verified voice-ad step by adding its coin and coupon to the
 * listener's running totals, which VoiceRewardListener pays out once when the ad closes.
 */
package com.dorrador.xxl.view.activity;

import android.util.ArrayMap;

import net.ApiCallback;

class RewardVerifyCallback extends ApiCallback {
    final VoiceRewardListener rewardListener;

    RewardVerifyCallback(VoiceRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> result) {
        this.rewardListener.coinTotal += this.rewardListener.listener.loader.activity.parseint(result.get("coin"));
        this.rewardListener.couponTotal += this.rewardListener.listener.loader.activity.parseint(result.get("coupon"));
        // Each step's message replaces the earlier one.
        this.rewardListener.rewardName = this.rewardListener.listener.loader.activity.tostring(result.get("message"));
        // Marks that at least one step was verified, which onAdClose needs before showing a
        // payout.
        this.rewardListener.rewardVerified = true;
    }
}
