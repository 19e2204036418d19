/*
 * Adapts a Pangle interstitial to the shared ad base class. load asks PAGInterstitialAd.loadAd to
 * fetch an ad and passes this object as the load listener. onAdLoaded keeps the returned ad and
 * reports it loaded, while onError reports the failure and drops any ad. display runs on the UI
 * thread, attaches this object as the interaction listener and shows the ad. onAdDismissed clears
 * the ad, so the next show needs a fresh load.
 */
package com.calrono.www.platforms.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class PangleInterstitialAd extends PlatformAdBase implements PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener {

    /**
     * Holds the ad between onAdLoaded and onAdDismissed or onError; null means there is nothing to
     * show.
     */
    private PAGInterstitialAd interstitialAd;
    private PAGInterstitialRequest request = new PAGInterstitialRequest();

    public PangleInterstitialAd(PlatformAdEntity ad) {
        super(ad);

    }

    @Override
    public boolean isLoaded() {
        // Null gives false; a held ad counts as loaded only while the base class's isDisplaying
        // flag is false, so an ad already on screen is not offered again.
        if (interstitialAd == null){
            return false;
        }else {
            return !isDisplaying;
        }
    }

    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        LogUtil.print(this.getClass().getSimpleName()+ " load start");

        if (request != null) {
            PAGInterstitialAd.loadAd(ad.getUnit_id(),request,this);
        }else {
            JSONObject jsonObject = new JSONObject();
            try {
                // This failure is reported as INVALID_REQUEST with code 1002 and a fixed message
                // in the attached JSON.
                jsonObject.put("code", 1002);
                jsonObject.put("message", "Pangle ad PAGInterstitialRequest object is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(jsonObject), null, null);
        }
    }

    @Override
    public void display(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    // The interaction listener is set just before show so the shown, clicked and
                    // dismissed callbacks reach this object.
                    interstitialAd.setAdInteractionListener(PangleInterstitialAd.this);
                    // With no activity given, the current activity from ApplicationContext is
                    // used.
                    if (activity == null){
                        interstitialAd.show(ApplicationContext.getActivity());
                    }else {
                        interstitialAd.show(activity);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // A missing cached ad yields a display failure with code 1004 rather than
                        // a call to show.
                        jsonObject.put("code", 1004);
                        jsonObject.put("message", "Platform no ad cached");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(jsonObject), null, null);
                }
            }
        });

    }

    @Override
    public void onError(int code, String message) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onError : " + ad.getUnit_id());

        JSONObject jsonObject = new JSONObject();
        try {
            // Pangle's numeric code and message are passed on unchanged inside the JSON attached
            // to PLATFORM_INTERNAL_ERROR.
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, null);

        // Cleared after reporting, so isLoaded returns false following a failed load.
        interstitialAd = null;
    }

    @Override
    public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
        LogUtil.print(this.getClass().getSimpleName() + ">> onFullScreenVideoAdLoad : " + ad.getUnit_id());
        // Stored before the loaded event so a listener that calls isLoaded or display right away
        // finds the ad.
        this.interstitialAd = pagInterstitialAd;
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }


    @Override
    public void onAdShowed() {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdShow : " + ad.getUnit_id());
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onAdClicked() {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdClicked : " + ad.getUnit_id());
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onAdDismissed() {
        LogUtil.print(this.getClass().getSimpleName() + ">> onAdClose : " + ad.getUnit_id());
        onPlatformAdClosed(currentAdSpaceId, ad);

        // Cleared after the close event so the dismissed ad cannot be shown again; isLoaded stays
        // false until the next onAdLoaded.
        interstitialAd = null;
    }
}
