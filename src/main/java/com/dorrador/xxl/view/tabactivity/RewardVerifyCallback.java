/*
 * Handles the server's reply to a voice-ad reward check. It adds the reply's coin and coupon to
 * the listener's running totals, keeps its message, and marks the reward verified so that closing
 * the ad can show it.
 */
package com.dorrador.xxl.view.tabactivity;

import android.util.ArrayMap;

import net.ApiCallback;

class RewardVerifyCallback extends ApiCallback {
    final VoiceRewardListener listener;

    RewardVerifyCallback(VoiceRewardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> map) {
        this.listener.coinTotal += this.listener.loadCallback.requestCallback.activity.parseint(map.get("coin"));
        this.listener.couponTotal += this.listener.loadCallback.requestCallback.activity.parseint(map.get("coupon"));
        this.listener.message = this.listener.loadCallback.requestCallback.activity.tostring(map.get("message"));
        this.listener.rewardVerified = true;
    }
}
