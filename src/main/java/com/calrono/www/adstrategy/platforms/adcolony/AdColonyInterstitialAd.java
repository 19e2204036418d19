/*
 * Wraps an AdColony interstitial so the ad strategy layer can load, show and release it. load asks
 * AdColony for a fill for the unit id, but only once AdColonyManager reports that it is
 * initialised. The inner listener keeps the filled ad in adColonyInterstitial and passes fill,
 * failure, open, close and click events to the PlatformAdBase callbacks, tagged with
 * currentAdSpaceId. isLoaded and display both rest on that one field, so display shows something
 * only after load and then onRequestFilled have run.
 */
package com.calrono.www.adstrategy.platforms.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class AdColonyInterstitialAd extends PlatformAdBase {

    /**
     * Set only by onRequestFilled and cleared by the not-filled and expiring callbacks; null means
     * there is nothing to show.
     */
    AdColonyInterstitial adColonyInterstitial;

    public AdColonyInterstitialAd(PlatformAdEntity ad)
    {
        super(ad);
    }

    @Override
    public boolean isLoaded()
    {
        // An ad held past its expiry counts as not loaded, so display skips it even before
        // onExpiring clears the field.
        return adColonyInterstitial != null && !adColonyInterstitial.isExpired();
    }

    @Override
    public void load()
    {
        // If AdColony is not initialised, the method returns with no callback, so the caller hears
        // of neither a load nor a failure.
        if (AdColonyManager.getInstance().isInit()) {
            // Each request gets a new listener, but every listener writes into the same field, so
            // a later fill replaces an earlier one.
            AdColony.requestInterstitial(ad.getUnit_id(), new MyAdColonyInterstitialListener());
        }
    }

    @Override
    public void display(Activity activity)
    {
        // When nothing is loaded this does nothing at all and reports no display failure.
        if (isLoaded()){
            adColonyInterstitial.show();
        }
    }

    @Override
    public void onApplicationExit()
    {
        if (adColonyInterstitial != null){
            // Releases the held ad on exit; the reference itself is kept.
            adColonyInterstitial.destroy();
        }
    }


    /**
     * Receives AdColony's events for one request and turns them into base-class callbacks; the ad
     * parameters shadow the outer field, hence the qualified this.ad.
     */
    class MyAdColonyInterstitialListener extends AdColonyInterstitialListener{

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestFilled");
            adColonyInterstitial = ad;
            // currentAdSpaceId is read when the callback runs, not when the request was made.
            onPlatformAdLoaded(currentAdSpaceId, AdColonyInterstitialAd.this.ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestNotFilled");
            super.onRequestNotFilled(zone);
            // Drops any earlier filled ad, so isLoaded turns false once a request fails, even if
            // that ad was still valid.
            if (adColonyInterstitial != null){
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
            // The platform message is an empty JSON object, because this callback gives only the
            // zone.
            JSONObject message = new JSONObject();
            onPlatformAdFailedToLoad(currentAdSpaceId,AdColonyInterstitialAd.this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message), null,"onRequestNotFilled call");
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onOpened");
            super.onOpened(ad);
            onPlatformAdDisplayed(currentAdSpaceId,AdColonyInterstitialAd.this.ad);

        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onClosed");
            super.onClosed(ad);
            onPlatformAdClosed(currentAdSpaceId,AdColonyInterstitialAd.this.ad);
        }

        /**
         * IAP events are only logged and not forwarded.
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
         * Leaving the application is only logged; no base callback follows.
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
            onPlatformAdClicked(currentAdSpaceId,AdColonyInterstitialAd.this.ad);
        }
    }


}
