/*
 * Carries a reward handed to ForAndroidListener.onUserEarnedReward: the SDK's position id, the
 * platform and its own position id, and the reward type and amount, all as strings filled through
 * setters.
 */
package com.calrono.www.androidlistener;

import com.google.gson.Gson;

/**
 * A reward earned on a rewarded ad space.
 */
public class ForAnroidRewardItem {
    private String forPosId;
    private String platform;
    private String platformPosId;
    private String rewardType;
    private String rewardAmount;

    public String getForPosId() {
        return forPosId;
    }

    public void setForPosId(String forPosId) {
        this.forPosId = forPosId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformPosId() {
        return platformPosId;
    }

    public void setPlatformPosId(String platformPosId) {
        this.platformPosId = platformPosId;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        // Gson writes the five private fields under their own names, so renaming a field changes
        // the JSON key; fields left null are omitted by Gson's default.
        return new Gson().toJson(this);
    }
}
