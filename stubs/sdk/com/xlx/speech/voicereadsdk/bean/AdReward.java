// Stand-in for the voice ad SDK (com.xlx.speech.voicereadsdk): not the real SDK; the reward the app offers for an ad.
package com.xlx.speech.voicereadsdk.bean;

public class AdReward {
    private String rewardName = "";
    private int rewardCount;

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    @Override
    public String toString() {
        return rewardName + " x" + rewardCount;
    }
}
