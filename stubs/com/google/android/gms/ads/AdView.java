/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here (see README): a network that
 * fills.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A plain banner: a labelled green strip, clickable.
 */
public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private volatile boolean loading;

    public AdView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(46, 125, 50));
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        setText("AdMob banner " + adUnitId);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Fills on the main looper once the SDK is initialised.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (MobileAds.isInitialized() && adSize != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            } else {
                adListener.onAdFailedToLoad(new LoadAdError(0, "sdk not initialized or no ad size"));
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        adListener = null;
    }
}
