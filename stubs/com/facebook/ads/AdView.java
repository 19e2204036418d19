/*
 * Stand-in for the Facebook Audience Network SDK, which cannot be had here (see README): a
 * network that fills.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A plain banner: a labelled blue strip, clickable.
 */
public class AdView extends TextView implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Facebook banner " + placementId);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(24, 119, 242));
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        });
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Fills on the main looper once the SDK is initialised, and logs the impression.
     */
    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AudienceNetworkAds.isInitialized()) {
                listener.onError(this, new AdError(1001, "sdk not initialized"));
                return;
            }
            listener.onAdLoaded(this);
            listener.onLoggingImpression(this);
        });
    }

    public static class AdViewLoadConfig {
        private final AdListener listener;

        private AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
