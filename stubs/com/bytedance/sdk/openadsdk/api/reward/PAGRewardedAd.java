/*
 * Stand-in for the Pangle SDK, which cannot be had here (see README): a network that fills.
 */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGRewardedAd {
    private PAGRewardedAdInteractionListener listener;

    /**
     * Fills on the main looper once the SDK is initialised.
     */
    public static void loadAd(String unitId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (PAGSdk.isInitSuccess()) {
                listener.onAdLoaded(new PAGRewardedAd());
            } else {
                listener.onError(10000, "sdk not initialized");
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The viewer watches to the end: shown, rewarded, dismissed.
     */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShowed();
            listener.onUserEarnedReward(new PAGRewardItem(1, "reward"));
            listener.onAdDismissed();
        });
    }
}
