/*
 * Stand-in for the Chartboost SDK, which cannot be had here (see README): a network that fills.
 */
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.RewardEvent;

public interface RewardedCallback extends InterstitialCallback {
    void onRewardEarned(RewardEvent rewardEvent);
}
