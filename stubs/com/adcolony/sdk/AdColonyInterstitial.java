/*
 * Stand-in for the AdColony SDK, which cannot be had here (see README): a network that fills.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private final boolean rewarded;
    private boolean used;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener, boolean rewarded) {
        this.zoneId = zoneId;
        this.listener = listener;
        this.rewarded = rewarded;
    }

    /**
     * An ad that was shown or destroyed can't be shown again.
     */
    public boolean isExpired() {
        return used;
    }

    /**
     * Opens the ad, rewards a rewarded zone's viewer, and closes it, on the main looper.
     */
    public boolean show() {
        if (used) {
            return false;
        }
        used = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onOpened(this);
            if (rewarded && AdColony.getRewardListener() != null) {
                AdColony.getRewardListener().onReward(new AdColonyReward(zoneId, "reward", 1));
            }
            listener.onClosed(this);
        });
        return true;
    }

    public boolean destroy() {
        used = true;
        return true;
    }
}
