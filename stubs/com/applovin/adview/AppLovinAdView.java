/*
 * Stand-in for the AppLovin SDK, which cannot be had here (see README): a network that fills.
 */
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

/**
 * A plain banner: a labelled purple strip, clickable.
 */
public class AppLovinAdView extends TextView {
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        setText("AppLovin banner " + zoneId);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(106, 27, 154));
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (clickListener != null && ad != null) {
                clickListener.adClicked(ad);
            }
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * Always delivers an ad on the main looper and never calls failedToReceiveAd, unlike the real
     * view, which loads over the network and can fail.
     */
    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ad = new AppLovinAd() {
            };
            if (loadListener != null) {
                loadListener.adReceived(ad);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        ad = null;
    }
}
