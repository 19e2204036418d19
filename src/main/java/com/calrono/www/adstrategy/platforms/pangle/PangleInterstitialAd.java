/*
 * Wraps one Pangle interstitial unit as a PlatformAdBase. load asks the SDK for an ad with this
 * object as the load listener, then onAdLoaded caches the ad or onError reports a load failure.
 * display shows the cached ad on the UI thread after attaching this object as the interaction
 * listener. The cached interstitialAd is the shared state: it is set only in onAdLoaded and
 * cleared on error or dismissal, so a new load is needed after each dismissal. Each SDK event is
 * logged and passed to the base class with currentAdSpaceId and the ad entity.
 */
package com.calrono.www.adstrategy.platforms.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class PangleInterstitialAd extends PlatformAdBase implements PAGInterstitialAdLoadListener, PAGInterstitialAdInteractionListener {

    private PAGInterstitialAd interstitialAd;
    private PAGInterstitialRequest request = new PAGInterstitialRequest();

    public PangleInterstitialAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        // An ad counts as ready only when one is cached and the base class does not mark it as
        // currently displaying, so an ad already on screen is not offered again.
        if (this.interstitialAd == null){
            return false;
        }
        return !isDisplaying;
    }

    @Override
    public void load() {

        LogUtil.print(getClass().getSimpleName() + " load start");

        if(request != null){
            // The load is asynchronous: the result comes back later through onAdLoaded or onError
            // on this object, not as a return value.
            PAGInterstitialAd.loadAd(ad.getUnit_id(), request, this);
        }else{
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 1002);
                jsonObject.put("message", "Pangle ad PAGInterstitialRequest object is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing request is reported as a load failure, with code 1002 in the platform
            // message and no platform error code.
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(jsonObject), null, "load call  : Pangle ad PAGInterstitialRequest object is null");
        }
    }

    @Override
    public void display(final Activity activity) {

        // The cached field is read on the UI thread when the show runs, so if an error or
        // dismissal cleared it before then, the no-ad branch runs.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if ( interstitialAd != null ) {
                    // The listener is attached just before show so that onAdShowed, onAdClicked
                    // and onAdDismissed reach this instance for the ad being shown.
                    interstitialAd.setAdInteractionListener(PangleInterstitialAd.this);
                    // Without a caller activity, the current activity from ApplicationContext is
                    // used instead.
                    if (activity == null){
                        interstitialAd.show(ApplicationContext.getActivity());
                    }else {
                        interstitialAd.show(activity);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 1004);
                        jsonObject.put("message", "Platform no ad cached");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Code 1004 marks a display request with nothing cached, and this failure goes
                    // to the display callback, not the load one.
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(jsonObject), null, "display call: Platform no ad cached");
                }
            }
        });
    }

    @Override
    public void onError(int code, String message) {
        LogUtil.print(getClass().getSimpleName() + ">> onError : " + ad.getUnit_id());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK code is also passed as text, e.g. 5 becomes "5", next to the JSON copy of the
        // code and message.
        String platformErrorCode = code + "";
        String platformErrorMessage = "onError call : " + message;
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), platformErrorCode, platformErrorMessage );
        // Dropping any earlier ad makes isLoaded return false after a failed load.
        interstitialAd = null;
    }

    @Override
    public void onAdLoaded(PAGInterstitialAd interstitialAd) {
        LogUtil.print(getClass().getSimpleName() + ">> interstitialAd : " + ad.getUnit_id());
        // The ad is cached before the base class is notified, so a check of isLoaded made during
        // that notification already sees true.
        this.interstitialAd = interstitialAd;
        onPlatformAdLoaded(currentAdSpaceId, ad );
    }

    @Override
    public void onAdShowed() {
        LogUtil.print(getClass().getSimpleName() + ">> onAdShow : " + ad.getUnit_id());
        onPlatformAdDisplayed(currentAdSpaceId, ad );
    }

    @Override
    public void onAdClicked() {
        LogUtil.print(getClass().getSimpleName() + ">> onAdClicked : " + ad.getUnit_id());
        onPlatformAdClicked(currentAdSpaceId, ad );
    }

    @Override
    public void onAdDismissed() {
        LogUtil.print(getClass().getSimpleName() + ">> onAdClose : " + ad.getUnit_id());
        // Close is reported first and then the reference is dropped, so isLoaded turns false and a
        // new load is required.
        onPlatformAdClosed(currentAdSpaceId, ad);
        //清除引用
        this.interstitialAd = null;
    }

}
