/*
 * Reacts to a voice ad load. On success it shows the ad on the loader's activity, with a
 * VoiceRewardListener built from this callback. On any error it shows the same frequent-request
 * toast, whatever the code.
 */
package com.dorrador.xxl.view.activity;

import android.util.ArrayMap;

import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;

import util.StringUtils;

class VoiceAdLoadCallback implements VoiceAdLoadListener {
    final VoiceAdLoader loader;
    final ArrayMap map;

    VoiceAdLoadCallback(VoiceAdLoader loader, ArrayMap map) {
        this.loader = loader;
        this.map = map;
    }

    private void showLoadFrequentError() {
        StringUtils.showToast(this.loader.activity.mActivity, "广告请求频繁，请稍后重试");
    }

    @Override
    public void onAdLoadError(int errorCode, String errorMsg) {
        // The error may arrive off the main thread, so the toast is posted through runOnUiThread.
        this.loader.activity.mActivity.runOnUiThread(() -> showLoadFrequentError());
    }

    @Override
    public void onAdLoadSuccess(float amount, int rewardType, int rewardCount) {
        SpeechVoiceSdk.getAdManger().showVoiceAd(this.loader.activity.mActivity, new VoiceRewardListener(this));
    }
}
