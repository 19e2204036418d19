/*
 * Stand-in for the Chartboost SDK, which cannot be had here (see README): a network that fills.
 */
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public class Interstitial {
    protected final String location;
    protected final InterstitialCallback callback;
    private volatile boolean cached;

    public Interstitial(String location, InterstitialCallback callback, Mediation mediation) {
        this.location = location;
        this.callback = callback;
    }

    /**
     * Caches an ad for the location on the main looper once the SDK has started.
     */
    public void cache() {
        new Handler(Looper.getMainLooper()).post(() -> {
            cached = Chartboost.isSdkStarted();
            callback.onAdLoaded(new CacheEvent(), cached ? null : new CacheError("sdk not started"));
        });
    }

    public boolean isCached() {
        return cached;
    }

    /**
     * Shows the cached ad to its end; without one the show fails.
     */
    public void show() {
        boolean hadAd = cached;
        cached = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onAdRequestedToShow(new ShowEvent());
            if (!hadAd) {
                callback.onAdShown(new ShowEvent(), new ShowError(ShowError.NO_CACHED_AD));
                return;
            }
            callback.onAdShown(new ShowEvent(), null);
            callback.onImpressionRecorded(new ImpressionEvent());
            onShown();
            callback.onAdDismiss(new DismissEvent());
        });
    }

    protected void onShown() {
    }
}
