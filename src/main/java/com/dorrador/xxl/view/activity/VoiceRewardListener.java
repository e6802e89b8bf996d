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
    private boolean rewardGranted = false;
    final VoiceAdLoadListener2 listener;

    VoiceRewardListener(VoiceAdLoadListener2 listener) {
        this.listener = listener;
    }

    private void showFrequentError() {
        StringUtils.showToast(this.listener.loader.activity.mActivity, "广告请求频繁，请稍后重试");
    }

    @Override
    public AdReward getRewardInfo(float coinCount, AdReward reward, int taskId, boolean isFull) {
        float coinCount2 = coinCount / 1000.0f;
        int coinCount3 = Math.round(10000.0f * coinCount2 * 0.5f);
        if (coinCount > 10.0f) {
            reward.setRewardName("金币+" + Math.round(coinCount2 * 800.0f * 0.5f) + "提现券");
        } else {
            reward.setRewardName("金币");
        }
        reward.setRewardCount(coinCount3);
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
        this.listener.loader.activity.mActivity.runOnUiThread(() -> showFrequentError());
    }

    @Override
    public void onRewardVerify(String taskId, float coinCount, int currentPage, boolean hasMore) {
        super.onRewardVerify(taskId, coinCount, currentPage, hasMore);
        new HttpRequest(this.listener.loader.activity.mActivity, new RewardVerifyCallback(this)).request("https://api.example/api/v2/voice/index", "stepnum=" + currentPage + "&tagid=" + taskId + "&icpm=" + coinCount + "&ticket=" + String.valueOf((Object) this.listener.map.get("ticket")) + "&sign=" + StringUtils.sign(taskId + coinCount));
    }
}
