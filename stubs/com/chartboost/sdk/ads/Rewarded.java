/*
 * Stand-in for the Chartboost SDK, which cannot be had here (see README): a network that fills.
 */
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.RewardEvent;

public class Rewarded extends Interstitial {

    public Rewarded(String location, RewardedCallback callback, Mediation mediation) {
        super(location, callback, mediation);
    }

    /**
     * The viewer watched to the end and is rewarded.
     */
    @Override
    protected void onShown() {
        ((RewardedCallback) callback).onRewardEarned(new RewardEvent());
    }
}
