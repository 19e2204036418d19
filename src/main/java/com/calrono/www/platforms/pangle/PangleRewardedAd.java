/*
 * Adapts a Pangle rewarded video to the shared ad base class, following the same flow as the
 * interstitial. load hands this object to PAGRewardedAd.loadAd as the load listener. onAdLoaded
 * keeps the ad and reports it loaded, and onError reports the failure and clears it. display runs
 * on the UI thread, attaches this object as the interaction listener and shows the ad. The reward,
 * show, click and dismiss callbacks then come back here, and onAdDismissed clears the ad so
 * another load is needed.
 */
package com.calrono.www.platforms.pangle;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class PangleRewardedAd extends PlatformAdBase implements PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener {

    /**
     * Non-null only between onAdLoaded and onAdDismissed or onError.
     */
    private PAGRewardedAd rewardedAd;
    private PAGRewardedRequest request = new PAGRewardedRequest();

    public PangleRewardedAd(PlatformAdEntity ad) {
        super(ad);

    }

    @Override
    public boolean isLoaded() {
        // True only when an ad is held and the base class's isDisplaying flag is false; a null ad
        // or one already showing gives false.
        return rewardedAd == null || isDisplaying ? false : true;
    }

    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {

        if (request != null) {
            PAGRewardedAd.loadAd(ad.getUnit_id(),request,this);

        }else {
            JSONObject jsonObject = new JSONObject();
            try {
                // Reported as INVALID_REQUEST with code 1002 and a fixed message in the attached
                // JSON.
                jsonObject.put("code", 1002);
                jsonObject.put("message", "Pangle ad PAGRewardedRequest object is null");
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
                if (rewardedAd != null) {
                    // The interaction listener is set before show so onUserEarnedReward and the
                    // other interaction callbacks reach this object.
                    rewardedAd.setAdInteractionListener(PangleRewardedAd.this);
                    // A null activity falls back to ApplicationContext's current activity.
                    if (activity == null){
                        rewardedAd.show(ApplicationContext.getActivity());
                    }else {
                        rewardedAd.show(activity);
                    }
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // With nothing cached, the display fails with code 1004 instead of calling
                        // show.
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
            // Pangle's code and message are kept as they are in the JSON attached to
            // PLATFORM_INTERNAL_ERROR.
            jsonObject.put("code", code);
            jsonObject.put("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject), null, null);

        // Cleared so isLoaded reports false after a failed load.
        rewardedAd = null;
    }

    @Override
    public void onAdLoaded(PAGRewardedAd pagRewardedAd) {

        LogUtil.print(this.getClass().getSimpleName() + ">> onRewardVideoAdLoad : " + ad.getUnit_id());
        // Stored before the loaded event so an immediate display call finds the ad.
        this.rewardedAd = pagRewardedAd;
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onUserEarnedReward(PAGRewardItem pagRewardItem) {

        LogUtil.print(this.getClass().getSimpleName() + ">> onUserEarnedReward : " + ad.getUnit_id());
        // Platform, platform position id and this ad space id are always filled; amount and type
        // come from the Pangle item.
        AdStrategyRewardItem item = new AdStrategyRewardItem();
        item.setPlatform(ad.getPlatform().toString());
        item.setPlatformPosId(ad.getUnit_id());
        item.setForPosId(currentAdSpaceId);
        // A null Pangle item still produces a reward event, just without amount or type; otherwise
        // the amount is concatenated into a string, so 5 becomes "5".
        if (pagRewardItem != null) {
            item.setRewardAmount("" + pagRewardItem.getRewardAmount());
            item.setRewardType(pagRewardItem.getRewardName());
            onPlatformUserEarnedReward(currentAdSpaceId, ad, item);
        }else {
            onPlatformUserEarnedReward(currentAdSpaceId, ad, item);
        }
    }

    @Override
    public void onUserEarnedRewardFail(int i, String s) {

        // A failed reward is only logged; no reward or failure event reaches the base class.
        LogUtil.print(this.getClass().getSimpleName() + ">> onUserEarnedRewardFail : " + ad.getUnit_id());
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

        // Cleared after the close event so the same ad is not shown twice and isLoaded stays false
        // until the next load completes.
        rewardedAd = null;
    }
}
