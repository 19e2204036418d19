/*
 * Shows one full-screen rewarded video through Fyber's Inneractive SDK. The class listens for the
 * ad request, the full-screen events and the reward, and forwards each of them to PlatformAdBase
 * as loaded, failed, displayed, clicked, closed or reward earned. load() replaces mSpot with a new
 * spot holding a full-screen video controller and requests the entity's unit id. display() takes
 * the selected controller from a ready spot and registers this object for both events and reward
 * before showing the ad. mSpot is the only state kept here, and it is destroyed on reload and on
 * activity destroy.
 */
package com.calrono.www.adstrategy.platforms.fyber;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import org.json.JSONObject;

public class FyberRewardedAd extends PlatformAdBase implements InneractiveAdSpot.RequestListener, InneractiveFullscreenAdEventsListener, InneractiveFullScreenAdRewardedListener {

    /**
     * Null before the first load and after onActivityDestroy; isLoaded() and display() both treat
     * null as not ready.
     */
    private InneractiveAdSpot mSpot;


    public FyberRewardedAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public void load() {
        LogUtil.print(this.getClass().getSimpleName()+" load start");
        // Every load() creates a new spot, destroying and replacing the one from any previous load.
        if (mSpot != null) {
            mSpot.destroy();
        }
        mSpot = InneractiveAdSpotManager.get().createSpot();
        // display() casts getSelectedUnitController() back to this type, which matches the only
        // controller added to the spot.
        InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
        controller.addContentController(new InneractiveFullscreenVideoContentController());
        mSpot.addUnitController(controller);
        InneractiveAdRequest request = new InneractiveAdRequest(ad.getUnit_id());
        // Registered before requestAd so that the success or failure callback reaches this object.
        mSpot.setRequestListener(this);
        mSpot.requestAd(request);
    }

    @Override
    protected void display(Activity activity) {
        if (mSpot != null && mSpot.isReady()){
            InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) mSpot.getSelectedUnitController();
            // Both listeners are set before show(), so that impression, click, error, dismiss and
            // reward callbacks from the display reach this object.
            controller.setEventsListener(this);
            // Without this call, onAdRewarded would not reach this object, and no reward would be
            // forwarded to the base class.
            controller.setRewardedListener(this);
            // The ad is shown on ApplicationContext.getActivity(); the activity argument is not
            // used.
            controller.show(ApplicationContext.getActivity());
        }else{
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID,null,"display call:No ads available.");
        }
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK spot alone; unlike some other wrappers, this method keeps
        // no local flag.
        return mSpot != null && mSpot.isReady();
    }



    @Override
    public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
        // The spot passed in is not read; all later calls use mSpot.
        onPlatformAdLoaded(currentAdSpaceId,ad);
    }

    @Override
    public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
        JSONObject info = new JSONObject();
        try {
            // The error code enum itself is stored as the value. No platform code is passed, and
            // the enum's text goes into the extra message.
            info.put("message",inneractiveErrorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String platformExtra = "onInneractiveFailedAdRequest"+" call:"+ inneractiveErrorCode.toString();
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
        // Only forwarded; onAdWillOpenExternalApp and onAdWillCloseInternalBrowser are only
        // logged.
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
        String platformMsg = "onAdEnteredErrorState call: ";
        JSONObject info = new JSONObject();
        if( adDisplayError != null){
            LogUtil.print(this.getClass().getSimpleName()+ ">> onShowFail>>\n" + adDisplayError.getMessage());
            try {
                info.put("message",adDisplayError.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            platformMsg = "onAdEnteredErrorState"+" call: "+ adDisplayError.getMessage();

        }
        onPlatformAdFailedToDisplay(currentAdSpaceId,ad,ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(info),platformCode,platformMsg );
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
    public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
        LogUtil.print("onAdRewarded()");
        // The reward item carries only the ad space id, the platform name and the platform unit
        // id; no amount is taken from the SDK.
        AdStrategyRewardItem reward = new AdStrategyRewardItem();
        reward.setForPosId(currentAdSpaceId);
        reward.setPlatform(ad.getPlatform().toString());
        reward.setPlatformPosId(ad.getUnit_id());
        onPlatformUserEarnedReward(currentAdSpaceId,ad,reward);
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
