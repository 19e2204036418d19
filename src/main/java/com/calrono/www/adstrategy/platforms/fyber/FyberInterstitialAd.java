/*
 * Shows one full-screen video interstitial through Fyber's Inneractive SDK. The class is both the
 * ad request listener and the full-screen events listener, and it turns each callback into a
 * PlatformAdBase event. load() builds a spot whose full-screen unit controller holds a video
 * content controller, then requests the entity's unit id. display() takes the selected controller
 * from a ready spot, attaches itself as the events listener and shows the ad. All methods share
 * mSpot, which is destroyed on every reload and on activity destroy.
 */
package com.calrono.www.adstrategy.platforms.fyber;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import org.json.JSONObject;

public class FyberInterstitialAd extends PlatformAdBase implements InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener {

    /**
     * Null before the first load and after onActivityDestroy; isLoaded() and display() both treat
     * null as not ready.
     */
    private InneractiveAdSpot mSpot;
    public FyberInterstitialAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public void load() {
        LogUtil.print(this.getClass().getSimpleName()+" load start");
        // Every load() creates a fresh spot, destroying and replacing the one from any earlier load.
        if (mSpot != null) {
            mSpot.destroy();
        }
        mSpot = InneractiveAdSpotManager.get().createSpot();
        // display() later casts getSelectedUnitController() back to this type, which matches the
        // only controller added here.
        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        controller.addContentController(new InneractiveFullscreenVideoContentController());
        mSpot.addUnitController(controller);
        InneractiveAdRequest request = new InneractiveAdRequest(ad.getUnit_id());
        // Set before requestAd so that the success or failure callback reaches this object.
        mSpot.setRequestListener(this);
        mSpot.requestAd(request);
    }

    @Override
    protected void display(Activity activity) {
        if (mSpot != null && mSpot.isReady()){
            InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) mSpot.getSelectedUnitController();
            // The events listener is attached only at show time, so impression, click, error and
            // dismiss callbacks come from the display.
            controller.setEventsListener(this);
            // The ad is shown on ApplicationContext.getActivity(); the activity argument is not
            // used.
            controller.show(ApplicationContext.getActivity());
        }else{
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID,null,"display call: No ads available.");
        }
    }

    @Override
    public boolean isLoaded() {
        return mSpot != null && mSpot.isReady();
    }

    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        onPlatformAdLoaded(currentAdSpaceId,ad);
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
        JSONObject info = new JSONObject();
        try {
            // The error code enum itself is stored as the value. platformCode stays null, and the
            // enum's text goes into the extra message.
            info.put("message",inneractiveErrorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String platformExtra = "onInneractiveFailedAdRequest"+"  call : "+ inneractiveErrorCode.toString();
        onPlatformAdFailedToLoad(currentAdSpaceId,ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(info),null,platformExtra);
    }

    @Override
    public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdImpression()");
        // Displayed is reported when the impression fires, not when show() returns.
        onPlatformAdDisplayed(currentAdSpaceId,ad);

    }

    @Override
    public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdClicked()");
        onPlatformAdClicked(currentAdSpaceId,ad);

    }

    @Override
    public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdWillOpenExternalApp()");
    }

    @Override
    public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
        LogUtil.print("onAdEnteredErrorState()");
        // platformCode is null on every path here; without an AdDisplayError, the message is just
        // the prefix and the JSON is empty.
        String platformCode = null;
        String platformMessage = "onAdEnteredErrorState call: ";
        JSONObject info = new JSONObject();
        if( adDisplayError != null){
            LogUtil.print(this.getClass().getSimpleName()+ ">> onShowFail>>\n" + adDisplayError.getMessage());
            try {
                info.put("message",adDisplayError.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            platformMessage = "onAdEnteredErrorState"+ " call: "+ adDisplayError.getMessage();
        }
        onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(info),platformCode,platformMessage);
    }

    @Override
    public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdWillCloseInternalBrowser()");

    }

    @Override
    public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdDismissed()");
        // Closed is reported; mSpot is kept until the next load() or activity destroy.
        onPlatformAdClosed(currentAdSpaceId,ad);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // The base handling runs first; then the spot is released, so isLoaded() returns false
        // until load() runs again.
        super.onActivityDestroy(activity);
        if (mSpot != null) {
            // You may destroy the ad spot when the activity destroys.
            mSpot.destroy();
            mSpot = null;
        }
    }
}
