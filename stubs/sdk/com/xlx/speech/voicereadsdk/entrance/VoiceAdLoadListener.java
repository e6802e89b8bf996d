// Stand-in for the voice ad SDK (com.xlx.speech.voicereadsdk): not the real SDK.
package com.xlx.speech.voicereadsdk.entrance;

public interface VoiceAdLoadListener {
    void onAdLoadSuccess(float icpm, int stepNum, int count);

    void onAdLoadError(int code, String message);
}
