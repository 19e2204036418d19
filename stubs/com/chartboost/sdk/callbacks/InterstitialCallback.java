/*
 * Stand-in for the Chartboost SDK, which cannot be had here (see README): a network that fills.
 */
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public interface InterstitialCallback {
    void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError);

    void onAdRequestedToShow(ShowEvent showEvent);

    void onAdShown(ShowEvent showEvent, ShowError showError);

    void onImpressionRecorded(ImpressionEvent impressionEvent);

    /**
     * The stub's Interstitial never calls this, unlike Chartboost, which calls it when the ad is
     * tapped.
     */
    void onAdClicked(ClickEvent clickEvent, ClickError clickError);

    void onAdDismiss(DismissEvent dismissEvent);
}
