/*
 * Receives the voice SDK's load result. On success it shows the loaded ad with a new
 * VoiceRewardListener that holds this object, and through it the server data and the activity. On
 * failure it shows a retry hint.
 */
package com.dorrador.xxl.view.tabactivity;

import android.util.ArrayMap;

import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;

import util.StringUtils;

class VoiceAdLoadCallback implements VoiceAdLoadListener {
    final VoiceRewardRequestCallback requestCallback;
    final ArrayMap data;

    VoiceAdLoadCallback(VoiceRewardRequestCallback requestCallback, ArrayMap data) {
        this.requestCallback = requestCallback;
        this.data = data;
    }

    @Override
    public void onAdLoadSuccess(float icpm, int stepNum, int count) {
        SpeechVoiceSdk.getAdManger().showVoiceAd(this.requestCallback.activity.mActivity, new VoiceRewardListener(this));
    }

    @Override
    public void onAdLoadError(int code, String message) {
        // runOnUiThread puts the toast on the main thread, whichever thread the SDK reports the
        // error from.
        this.requestCallback.activity.mActivity.runOnUiThread(() -> showTooFrequentToast());
    }

    private void showTooFrequentToast() {
        StringUtils.showToast(this.requestCallback.activity.mActivity, "广告请求频繁，请稍后重试");
    }
}
