/*
 * Wraps an AdColony rewarded ad, which the SDK delivers as an interstitial, so the ad strategy
 * layer can load, show and reward it. One listener, made in the constructor, serves as the request
 * listener for every load and as the SDK-wide reward listener at display. Fill, failure, open,
 * close and click events go to the PlatformAdBase callbacks with currentAdSpaceId. onReward builds
 * an AdStrategyRewardItem and reports the earned reward. isLoaded and display depend on the filled
 * ad stored in adColonyInterstitial, so load must be followed by onRequestFilled before display
 * can show anything.
 */
package com.calrono.www.adstrategy.platforms.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class AdColonyRewardedAd extends PlatformAdBase {

    /**
     * Set by onRequestFilled and cleared when a request is not filled or when the held ad expires.
     */
    AdColonyInterstitial adColonyInterstitial;

    /**
     * One object handles both request events and reward events, so both act on this instance's
     * state.
     */
    MyAdColonyRewardListener listener;

    /**
     * Default options, built once and passed with every request.
     */
    AdColonyAdOptions options;

    public AdColonyRewardedAd(PlatformAdEntity ad)
    {
        super(ad);
        options = new AdColonyAdOptions();
        listener = new MyAdColonyRewardListener();
    }

    @Override
    public boolean isLoaded()
    {
        return adColonyInterstitial != null && !adColonyInterstitial.isExpired();
    }

    @Override
    public void load()
    {
        // Without AdColony initialised the method returns quietly, with no failure callback.
        if (AdColonyManager.getInstance().isInit()) {
            // Each fill from the shared listener replaces whatever ad the field held before.
            AdColony.requestInterstitial(ad.getUnit_id(), listener, options);
        }
    }

    @Override
    public void display(Activity activity)
    {
        // If nothing is loaded, nothing is shown and no failure is reported.
        if (isLoaded()){
            // The reward listener is set on the AdColony SDK as a whole, so the shown ad takes it.
            AdColony.setRewardListener(listener);
            adColonyInterstitial.show();
        }
    }

    @Override
    public void onApplicationExit()
    {
        // Releases the held ad on exit; the reference is not cleared.
        if (adColonyInterstitial != null){
            adColonyInterstitial.destroy();
        }

    }

    /**
     * The ad parameters of these callbacks shadow the outer ad field, which is why the outer
     * entity is reached through AdColonyRewardedAd.this.ad.
     */
    class MyAdColonyRewardListener extends AdColonyInterstitialListener implements AdColonyRewardListener{

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestFilled");
            adColonyInterstitial = ad;
            onPlatformAdLoaded(currentAdSpaceId, AdColonyRewardedAd.this.ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestNotFilled");
            super.onRequestNotFilled(zone);
            // Discards any earlier ad, so isLoaded becomes false after a failed request.
            if (adColonyInterstitial != null){
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
            // An empty JSON object is sent, since this callback carries only the zone.
            JSONObject message = new JSONObject();
            onPlatformAdFailedToLoad(currentAdSpaceId,AdColonyRewardedAd.this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message), null,"onRequestNotFilled call");
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onOpened");
            super.onOpened(ad);
            onPlatformAdDisplayed(currentAdSpaceId,AdColonyRewardedAd.this.ad);

        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onClosed");
            super.onClosed(ad);
            onPlatformAdClosed(currentAdSpaceId,AdColonyRewardedAd.this.ad);
        }

        /**
         * IAP events are only logged.
         */
        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
            LogUtil.print(getClass().getSimpleName() + ">> onIAPEvent");
            super.onIAPEvent(ad, product_id, engagement_type);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onExpiring");
            super.onExpiring(ad);
            // The expiring ad is discarded without any callback, unless a newer fill has already
            // replaced it. Display stays a no-op until a new load is filled.
            if (adColonyInterstitial != null && adColonyInterstitial == ad){
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
        }

        /**
         * Only logged; nothing goes to the base class.
         */
        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLeftApplication");
            super.onLeftApplication(ad);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onClicked");
            super.onClicked(ad);
            onPlatformAdClicked(currentAdSpaceId,AdColonyRewardedAd.this.ad);
        }

        /**
         * Turns the AdColony reward into an item: the zone id becomes the platform position, the
         * reward name becomes the type, and the amount becomes a string, so an amount of 10 is
         * stored as "10".
         */
        @Override
        public void onReward(AdColonyReward reward) {
            LogUtil.print(getClass().getSimpleName() + ">> onReward");
            AdStrategyRewardItem item = new AdStrategyRewardItem();
            item.setForPosId(currentAdSpaceId);
            // This method has no parameter named ad, so ad here is the outer PlatformAdEntity
            // field.
            item.setPlatform(ad.getPlatform().toString());
            item.setPlatformPosId(reward.getZoneID());
            item.setRewardType(reward.getRewardName());
            item.setRewardAmount(""+reward.getRewardAmount());
            onPlatformUserEarnedReward(currentAdSpaceId,AdColonyRewardedAd.this.ad,item);
        }
    }


}
