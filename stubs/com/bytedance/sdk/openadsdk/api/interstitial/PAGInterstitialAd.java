/*
 * Stand-in for the Pangle SDK, which cannot be had here (see README): a network that fills.
 */
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGInterstitialAd {
    private PAGInterstitialAdInteractionListener listener;

    /**
     * Fills on the main looper once the SDK is initialised.
     */
    public static void loadAd(String unitId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (PAGSdk.isInitSuccess()) {
                listener.onAdLoaded(new PAGInterstitialAd());
            } else {
                listener.onError(10000, "sdk not initialized");
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShowed();
            listener.onAdDismissed();
        });
    }
}
