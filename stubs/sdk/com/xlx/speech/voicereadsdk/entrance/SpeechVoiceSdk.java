// Stand-in for the voice ad SDK (com.xlx.speech.voicereadsdk): not the real SDK; a voice ad is a plain dialog.
package com.xlx.speech.voicereadsdk.entrance;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;

import java.util.UUID;

import sdkstub.AdScreen;

/**
 * loadVoiceAd prepares one ad (a load without a user id fails); showVoiceAd shows it. Listening to
 * the end ("看完") asks the app for the reward, then verifies it with a fresh tag id.
 */
public final class SpeechVoiceSdk {
    private static final SpeechVoiceSdk INSTANCE = new SpeechVoiceSdk();
    private float icpm;
    private boolean loaded;

    private SpeechVoiceSdk() {
    }

    public static SpeechVoiceSdk getAdManger() {
        return INSTANCE;
    }

    public void loadVoiceAd(Context context, AdSlot slot, VoiceAdLoadListener listener) {
        AdScreen.post(() -> {
            if (slot.getUserId().isEmpty()) {
                listener.onAdLoadError(-1, "userId 为空");
                return;
            }
            icpm = AdScreen.randomEcpm() / 100f;
            loaded = true;
            listener.onAdLoadSuccess(icpm, 1, 1);
        });
    }

    public void showVoiceAd(Context context, SimpleVoiceAdListener listener) {
        if (!loaded) {
            AdScreen.post(() -> listener.onAdError(-1));
            return;
        }
        loaded = false;
        float adIcpm = icpm;
        new AdScreen() {
            @Override
            protected void onShown() {
                listener.onAdShow();
            }

            @Override
            protected void onClicked() {
                listener.onAdClick();
            }

            @Override
            protected void onWatched() {
                AdReward reward = listener.getRewardInfo(adIcpm, new AdReward(), 1, false);
                Log.i("SpeechVoiceSdk", "reward " + reward);
                listener.onRewardVerify(UUID.randomUUID().toString().replace("-", ""), adIcpm, 1, false);
            }

            @Override
            protected void onClosed(boolean watched) {
                listener.onAdClose();
            }
        }.show((Activity) context, "语音红包广告", "听完广告领取奖励", true);
    }
}
