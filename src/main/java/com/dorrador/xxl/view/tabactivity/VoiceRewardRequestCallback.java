/*
 * Handles the voice/index reply by loading a voice ad for the current user's uuid. The reply map
 * travels on to VoiceAdLoadCallback, so that reward verification can send back its ticket.
 */
package com.dorrador.xxl.view.tabactivity;

import android.util.ArrayMap;

import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;

import config.AppConfig;

import net.ApiCallback;

class VoiceRewardRequestCallback extends ApiCallback {
    final TabTaskAcitivity activity;

    VoiceRewardRequestCallback(TabTaskAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayMap<String, Object> data) {
        SpeechVoiceSdk.getAdManger().loadVoiceAd(activity.mActivity, new AdSlot.Builder()
                .resourceId("")
                .setUserId(activity.tostring(AppConfig.userInfo.get("uuid")))
                .build(), new VoiceAdLoadCallback(this, data));
    }
}
