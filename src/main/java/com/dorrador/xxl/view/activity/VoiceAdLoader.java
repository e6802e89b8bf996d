/*
 * Loads the voice ad once the voice/index request succeeds. The user's uuid is used as the ad user
 * id, and the server response goes with this loader to VoiceAdLoadCallback, whose map later
 * provides the ticket.
 */
package com.dorrador.xxl.view.activity;

import android.util.ArrayMap;

import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;

import config.AppConfig;

import net.ApiCallback;

class VoiceAdLoader extends ApiCallback {
    final LingQuanActivity activity;

    VoiceAdLoader(LingQuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> result) {
        SpeechVoiceSdk.getAdManger().loadVoiceAd(this.activity.mActivity, new AdSlot.Builder().resourceId("").setUserId(this.activity.tostring(AppConfig.userInfo.get("uuid"))).build(), new VoiceAdLoadCallback(this, result));
    }
}
