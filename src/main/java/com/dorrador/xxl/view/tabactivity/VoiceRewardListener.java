/*
 * Tracks one showing of a voice ad. It sets the reward named inside the ad from the ad's icpm and
 * asks the server to verify each reward step. When the ad closes, it shows the app's reward dialog
 * once, provided a verification reply has arrived. RewardVerifyCallback handles those replies and
 * writes the totals and flag kept here.
 */
package com.dorrador.xxl.view.tabactivity;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.entrance.SimpleVoiceAdListener;

import net.HttpRequest;

import util.StringUtils;

import reward.RewardManager;

class VoiceRewardListener extends SimpleVoiceAdListener {
    int coinTotal = 0;
    int couponTotal = 0;
    String message;
    boolean rewardVerified = false;
    private boolean rewardShown = false;
    final VoiceAdLoadCallback loadCallback;

    VoiceRewardListener(VoiceAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public AdReward getRewardInfo(float icpm, AdReward adReward, int stepNum, boolean flag) {
        // Coins are icpm times 5, rounded: icpm 12 gives 60. Above icpm 10 the name adds a coupon
        // amount of icpm times 0.4, so icpm 12 gives 4.8, rounded to 5, in 金币+5提现券. Icpm 8 gives
        // 40 coins named 金币.
        int coin = Math.round(icpm / 1000 * 10000 * 0.5f);
        if (icpm > 10) {
            adReward.setRewardName("金币+" + Math.round(icpm / 1000 * 800 * 0.5f) + "提现券");
        } else {
            adReward.setRewardName("金币");
        }
        adReward.setRewardCount(coin);
        return adReward;
    }

    private void showTooFrequentToast() {
        StringUtils.showToast(this.loadCallback.requestCallback.activity.mActivity, "广告请求频繁，请稍后重试");
    }

    @Override
    public void onAdError(int code) {
        super.onAdError(code);
        this.loadCallback.requestCallback.activity.mActivity.runOnUiThread(() -> showTooFrequentToast());
    }

    @Override
    public void onAdClose() {
        super.onAdClose();
        // Shows the dialog only after a verification reply and only once per listener; if no reply
        // has arrived by the time the ad closes, no dialog appears.
        if (this.rewardVerified && !this.rewardShown) {
            this.rewardShown = true;
            RewardManager.getInstance().showReward(this.loadCallback.requestCallback.activity.mActivity, 0, this.coinTotal, 0, 0, "", "语音红包", new RewardSettleCallback(this));
        }

    }

    @Override
    public void onRewardVerify(String tagId, float icpm, int stepNum, boolean flag) {
        super.onRewardVerify(tagId, icpm, stepNum, flag);
        // Sends the step, tag, icpm and the ticket from the voice/index reply, with a sign
        // computed from tagId followed by icpm.
        new HttpRequest(this.loadCallback.requestCallback.activity.mActivity, new RewardVerifyCallback(this)).request("https://api.example/api/v2/voice/index", "stepnum=" + stepNum + "&tagid=" + tagId + "&icpm=" + icpm + "&ticket=" + this.loadCallback.data.get("ticket") + "&sign=" + StringUtils.sign(tagId + icpm));
    }
}
