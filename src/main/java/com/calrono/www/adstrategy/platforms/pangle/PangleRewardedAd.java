/*
 * Wraps one Pangle rewarded-video unit as a PlatformAdBase, following the same load, cache and
 * show cycle as the interstitial wrapper. load requests an ad with this object as the listener,
 * then onAdLoaded caches it or onError reports a load failure, and display shows it on the UI
 * thread. While the ad is on screen, the SDK reports shows, clicks, rewards and dismissal back to
 * this object. Rewards are turned into an AdStrategyRewardItem for the base class. The cached
 * rewardedAd is set only on load success and cleared on error or dismissal, so each dismissal
 * needs a fresh load.
 */
package com.calrono.www.adstrategy.platforms.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class PangleRewardedAd extends PlatformAdBase implements PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener {

    private PAGRewardedAd rewardedAd;
    private PAGRewardedRequest request = new PAGRewardedRequest();

    public PangleRewardedAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public boolean isLoaded() {
        // Returns true only when an ad is cached and the base class does not mark it as
        // displaying.
        return this.rewardedAd != null && !isDisplaying;
    }

    @Override
    public void load() {
        if (request != null){
            // Returns at once; the outcome arrives later through onAdLoaded or onError on this
            // object.
            PAGRewardedAd.loadAd(ad.getUnit_id(), request, this);
        }else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 1002);
                jsonObject.put("message", "Pangle ad PAGRewardedRequest object is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The null request is reported as a load failure with code 1002 in the JSON and no
            // platform error code.
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.INVALID_REQUEST.setPlatformMessage(jsonObject), null, "Pangle ad PAGInterstitialRequest object is null");
        }
    }

    @Override
    public void display(final Activity activity) {

        // The cached field is read on the UI thread at show time, so if it was cleared in between,
        // the no-ad branch runs.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if ( rewardedAd != null ) {
                    // The listener is set right before show so that reward, show, click and
                    // dismiss events come back to this instance.
                    rewardedAd.setAdInteractionListener(PangleRewardedAd.this);
                    // A null activity falls back to the current activity from ApplicationContext.
                    if ( activity == null ) {
                        rewardedAd.show(ApplicationContext.getActivity());
                    } else {
                        rewardedAd.show(activity);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", 1004);
                        jsonObject.put("message", "Platform no ad cached");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Code 1004 goes to the display-failure path, not the load-failure one.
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
        // The SDK code is also passed as a string, e.g. 3 becomes "3".
        String platformErrorCode = code + "";
        String platformErrorMessage = "onError call :" + message;
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), platformErrorCode, platformErrorMessage);
        // Clears any earlier ad so that isLoaded returns false after the failure.
        this.rewardedAd = null;
    }

    @Override
    public void onAdLoaded(PAGRewardedAd ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardVideoAdLoad : " + this.ad.getUnit_id());
        // The ad is cached before notifying, so isLoaded is already true when the base class hears
        // of the load.
        this.rewardedAd = ad;
        onPlatformAdLoaded(currentAdSpaceId, this.ad);
    }

    @Override
    public void onUserEarnedReward(PAGRewardItem rewardItem) {
        LogUtil.print(getClass().getSimpleName() + ">> onUserEarnedReward : " + ad.getUnit_id() );
        // Copies the platform, the unit id and the ad space id into the strategy's own reward
        // item.
        AdStrategyRewardItem strategyRewardItem = new AdStrategyRewardItem();
        strategyRewardItem.setPlatform(ad.getPlatform().toString());
        strategyRewardItem.setPlatformPosId(ad.getUnit_id());
        strategyRewardItem.setForPosId(currentAdSpaceId);

        // The amount is turned into text, e.g. 10 becomes "10"; with a null item, both amount and
        // type are left unset.
        if (rewardItem != null ) strategyRewardItem.setRewardAmount(rewardItem.getRewardAmount()+"");
        if (rewardItem != null ) strategyRewardItem.setRewardType(rewardItem.getRewardName());

        onPlatformUserEarnedReward(currentAdSpaceId, ad, strategyRewardItem );
    }

    @Override
    public void onUserEarnedRewardFail(int i, String s) {
        LogUtil.print(getClass().getSimpleName() + ">> onUserEarnedRewardFail : " + ad.getUnit_id() );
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
        // Close is reported first and then the reference is dropped, so a new load is needed
        // before the next display.
        onPlatformAdClosed(currentAdSpaceId, ad);
        //清除引用
        this.rewardedAd = null;
    }

}
