/*
 * Stand-in for the AdColony SDK, which cannot be had here (see README): a network that fills.
 */
package com.adcolony.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    private static String appId;
    private static AdColonyRewardListener rewardListener;

    /**
     * Configures the SDK with the app's id; false without one.
     */
    public static boolean configure(Context context, String appId, String... zoneIds) {
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        AdColony.appId = appId;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        return requestInterstitial(zoneId, listener, null);
    }

    /**
     * Fills the zone on the main looper. A zone requested with options plays as a rewarded zone.
     */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        if (appId == null) {
            return false;
        }
        AdColonyInterstitial ad = new AdColonyInterstitial(zoneId, listener, options != null);
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestFilled(ad));
        return true;
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }
}
