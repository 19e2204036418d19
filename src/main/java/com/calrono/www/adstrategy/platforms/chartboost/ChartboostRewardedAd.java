/*
 * Wraps one Chartboost rewarded placement so the shared PlatformAdBase flow can load it, show it
 * and hear back from it. The constructor registers this object as the Rewarded callback, so every
 * cache, show, click, dismiss and reward event from the SDK comes back into the overridden
 * methods. Each of those methods forwards the event to the base class, tagged with
 * currentAdSpaceId and the ad entity. load() caches only after the SDK has started and otherwise
 * reports a failure at once, and display() shows only a cached ad.
 */
package com.calrono.www.adstrategy.platforms.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

// 奖励视频
public class ChartboostRewardedAd extends PlatformAdBase implements RewardedCallback {

    /**
     * Built once in the constructor and kept for the wrapper's life; each load() re-caches through
     * this same object.
     */
    protected Rewarded chartboostRewarded;

    public ChartboostRewardedAd(PlatformAdEntity ad) {
        super(ad);
        // The entity's unit id names the placement, and passing this makes the wrapper receive all
        // the callbacks below.
        chartboostRewarded = new Rewarded(ad.getUnit_id(), this,null);
    }

    @Override
    public boolean isLoaded() {
        // isDisplaying is inherited state: while a display is in progress, a cached ad still reads
        // as not loaded.
        return chartboostRewarded != null && chartboostRewarded.isCached() && !isDisplaying;
    }

    @Override
    public void load() {
        // Before the SDK has started, no cache is attempted; the failure is reported right here
        // instead of through onAdLoaded.
        if(Chartboost.isSdkStarted()){
            chartboostRewarded.cache();
        }else{
            try {
                JSONObject info = new JSONObject();
                info.put("code",-1);
                info.put("message","Charboost not start");
                String platformExtra = "load call : Charboost not start";
                // Code -1 marks a local failure that has no platform code, which is also why
                // platformCode is passed as null.
                onPlatformAdFailedToLoad(currentAdSpaceId,ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(info),null,platformExtra);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void display(Activity activity) {
        // Unlike isLoaded(), this check ignores isDisplaying.
        if(chartboostRewarded != null && chartboostRewarded.isCached() ){
            chartboostRewarded.show();
        }else{
            onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForErrorType.NO_AD_VALID,null, "display call: No ads available");
        }
    }

    @Override
    public void onAdRequestedToShow(ShowEvent showEvent) {
    }

    @Override
    public void onAdShown(ShowEvent showEvent, ShowError error) {
        // A non-null ShowError means the show failed: its numeric code becomes the platform code,
        // and its text goes both into the JSON and into the message.
        if(error != null){
            String platformCode = String.valueOf(error.getCode());
            String platformMsg = error.toString();
            JSONObject info = new JSONObject();
            try {
                info.put("message",error.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(info),platformCode,platformMsg);
        }else{
            // Displayed is reported from this callback; onImpressionRecorded is left empty.
            onPlatformAdDisplayed(currentAdSpaceId,ad);
        }

    }

    @Override
    public void onAdClicked(ClickEvent clickEvent, ClickError error) {
        // Reported as a click even when a ClickError is passed; the error is not read.
        onPlatformAdClicked(currentAdSpaceId,ad);
    }

    @Override
    public void onAdDismiss(DismissEvent dismissEvent) {
        onPlatformAdClosed(currentAdSpaceId,ad);
    }

    @Override
    public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
        // A non-null CacheError means caching failed; it is reported with code -1, the error text
        // and no platform code.
        if (cacheError != null) {
            LogUtil.print("ChartboostListener >> didFailToLoadInterstitial");
            try {
                JSONObject info = new JSONObject();
                info.put("code",-1);
                info.put("message",cacheError.toString());
                String platformExtra = "didFailToLoadInterstitial call :" + cacheError.toString();
                onPlatformAdFailedToLoad(currentAdSpaceId,ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(info),null,platformExtra);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            onPlatformAdLoaded(currentAdSpaceId,ad);
        }

    }

    @Override
    public void onImpressionRecorded(ImpressionEvent impressionEvent) {
    }

    @Override
    public void onRewardEarned(RewardEvent rewardEvent) {
        // The reward item carries only the platform name, the platform unit id and the ad space
        // id; nothing is read from rewardEvent.
        AdStrategyRewardItem info  = new AdStrategyRewardItem();
        info.setPlatform(ad.getPlatform().toString());
        info.setPlatformPosId(ad.getUnit_id());
        info.setForPosId(currentAdSpaceId);
        onPlatformUserEarnedReward(currentAdSpaceId,ad,info);
    }
}
