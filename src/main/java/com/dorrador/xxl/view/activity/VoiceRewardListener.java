/*
 * Handles the voice ad SDK events for one loaded ad. It sets the reward shown in the ad and
 * reports each verified step to the server. On close it shows a single payout of the totals
 * gathered by RewardVerifyCallback, and errors show a toast on the UI thread.
 */
package com.dorrador.xxl.view.activity;

import reward.RewardManager;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.entrance.SimpleVoiceAdListener;

import net.HttpRequest;

import util.StringUtils;

class VoiceRewardListener extends SimpleVoiceAdListener {
    int coinTotal = 0;
    int couponTotal = 0;
    String rewardName;
    boolean rewardVerified = false;
    /**
     * Keeps the payout to once per listener even if onAdClose is called again.
     */
    private boolean rewardGranted = false;
    final VoiceAdLoadCallback listener;

    VoiceRewardListener(VoiceAdLoadCallback listener) {
        this.listener = listener;
    }

    private void showFrequentError() {
        StringUtils.showToast(this.listener.loader.activity.mActivity, "广告请求频繁，请稍后重试");
    }

    @Override
    public AdReward getRewardInfo(float icpm, AdReward reward, int stepNum, boolean isFull) {
        // Coins are icpm / 1000 * 10000 * 0.5, so icpm 20 gives 0.02 and 100 coins. Above icpm 10
        // the name also shows round(0.02 * 800 * 0.5) = 8 coupons.
        float icpmPerView = icpm / 1000.0f;
        int coin = Math.round(10000.0f * icpmPerView * 0.5f);
        if (icpm > 10.0f) {
            reward.setRewardName("金币+" + Math.round(icpmPerView * 800.0f * 0.5f) + "提现券");
        } else {
            reward.setRewardName("金币");
        }
        reward.setRewardCount(coin);
        return reward;
    }

    @Override
    public void onAdClose() {
        super.onAdClose();
        if (this.rewardVerified && !this.rewardGranted) {
            this.rewardGranted = true;
            RewardManager.getInstance().showReward(this.listener.loader.activity.mContext, 0, this.coinTotal, 0.0f, this.couponTotal, "", "语音红包", new RewardDoneCallback(this));
        }
    }

    @Override
    public void onAdError(int error) {
        super.onAdError(error);
        // The toast is posted with runOnUiThread, so it runs on the main thread whichever thread
        // the SDK calls from.
        this.listener.loader.activity.mActivity.runOnUiThread(() -> showFrequentError());
    }

    @Override
    public void onRewardVerify(String tagId, float icpm, int stepNum, boolean hasMore) {
        super.onRewardVerify(tagId, icpm, stepNum, hasMore);
        // Reports each verified step with the load response's ticket and StringUtils.sign over
        // tagId followed by icpm as text; RewardVerifyCallback adds the answer to the totals.
        new HttpRequest(this.listener.loader.activity.mActivity, new RewardVerifyCallback(this)).request("https://api.example/api/v2/voice/index", "stepnum=" + stepNum + "&tagid=" + tagId + "&icpm=" + icpm + "&ticket=" + String.valueOf(this.listener.map.get("ticket")) + "&sign=" + StringUtils.sign(tagId + icpm));
    }
}
