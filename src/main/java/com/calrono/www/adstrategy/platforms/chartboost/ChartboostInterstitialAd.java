/*
 * Wraps one Chartboost interstitial for the ad strategy layer. load asks the SDK to cache an ad
 * once Chartboost has started, and display shows the cached ad. The InterstitialCallback methods
 * turn Chartboost's cache, show, click and dismiss events into the base class's loaded, failed,
 * displayed, clicked and closed notifications. A display only succeeds after a successful cache;
 * otherwise it fails with NO_AD_VALID.
 */
package com.calrono.www.adstrategy.platforms.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class ChartboostInterstitialAd extends PlatformAdBase implements InterstitialCallback {

    /**
     * Field initializers run after super(ad) returns, so the unit id is read through the inherited
     * ad field once the base constructor has run. This object is passed as the callback, with null
     * as the third argument.
     */
    protected Interstitial chartboostInterstitial = new Interstitial(ad.getUnit_id(), this, null) ;

    public ChartboostInterstitialAd(PlatformAdEntity ad) {
        super(ad);
    }


    @Override
    public boolean isLoaded() {
        // Also false while isDisplaying is set, so an ad that is being shown does not count as
        // ready.
        return chartboostInterstitial!=null &&  chartboostInterstitial.isCached()&& !isDisplaying;
    }

    @Override
    public void load() {

        // A cache request made before the SDK has started is refused here and reported as a load
        // failure with code -1 and no network code.
        if (Chartboost.isSdkStarted()){
            chartboostInterstitial.cache();
        }else {
            try{
                JSONObject platformMsg = new JSONObject() ;
                platformMsg.put("code",-1);
                platformMsg.put("message","Charboost not start");
                onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMsg),null,"load call :Charboost not start");
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void display(Activity activity) {
        // Only the cache state is checked here, not isDisplaying.
        if (chartboostInterstitial!=null  && chartboostInterstitial.isCached()) {
            chartboostInterstitial.show();
        } else {
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available");
        }
    }

    @Override
    public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
        // The ClickError argument is not inspected, so a click is reported even when Chartboost
        // passes an error.
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onAdDismiss(DismissEvent event) {
        onPlatformAdClosed(currentAdSpaceId, ad);
    }

    @Override
    public void onAdLoaded(CacheEvent cacheEvent, CacheError cacheError) {
        // A non-null cacheError means the cache attempt failed. The network code stays null, and
        // the platform message carries code -1 plus the error text.
        if (null != cacheError) {
            LogUtil.print("ChartboostListener >> didFailToLoadInterstitial");
            String netWorkCode = null;

            try {
                JSONObject platformMsg = new JSONObject();
                platformMsg.put("code", -1);
                platformMsg.put("message", cacheError.toString());
                String message ="didFailToLoadInterstitial call :" + cacheError.toString() ;
                onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMsg),netWorkCode, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }
    }

    /**
     * Left empty; display success is reported from onAdShown instead.
     */
    @Override
    public void onAdRequestedToShow(ShowEvent showEvent) {

    }

    @Override
    public void onAdShown(ShowEvent showEvent, ShowError showError) {
        if (null != showError) {
            // Chartboost's show error code becomes the network code string, while the platform
            // message holds only the error text.
            String netWorkErrorCode = showError.getCode() + "";
            String message = showError.toString();

            JSONObject platformMsg = new JSONObject();
            try {
                platformMsg.put("message", showError.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMsg), netWorkErrorCode, message);


        } else {
            onPlatformAdDisplayed(currentAdSpaceId, ad);
        }
    }

    /**
     * Left empty; impressions are not reported separately from onAdShown.
     */
    @Override
    public void onImpressionRecorded(ImpressionEvent impressionEvent) {

    }

}
