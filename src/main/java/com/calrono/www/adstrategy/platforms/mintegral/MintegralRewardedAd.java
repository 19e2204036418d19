/*
 * Wraps one Mintegral rewarded-video placement for the ad strategy layer: it loads and shows the
 * video, and turns SDK callbacks into the loaded, displayed, clicked, reward, closed and failure
 * reports of PlatformAdBase. The entity's isBiddingAd() picks either the bidding handler, which
 * loads from the entity's payload, or the plain handler, which loads by unit id. load(),
 * isLoaded() and display() must all branch the same way to reach the same handler. Load and show
 * run on the UI thread. The outcome comes only through the RewardVideoListener callbacks, which
 * this object registers on each handler it creates.
 */
package com.calrono.www.adstrategy.platforms.mintegral;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import org.json.JSONObject;

public class MintegralRewardedAd extends PlatformAdBase implements RewardVideoListener {

    /**
     * The plain, non-bidding handler; it stays null for bidding ads.
     */
    private MBRewardVideoHandler mbRewardVideoHandler;
    /**
     * Despite the similar name, this is the bidding handler; it stays null for non-bidding ads.
     */
    private MBBidRewardVideoHandler mMbRewardVideoHandler;

    public MintegralRewardedAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");
        // Each load builds a fresh handler and drops any earlier one, so readiness always refers
        // to the latest request.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad.isBiddingAd()) {
                    LogUtil.print("Bid 广告：" + ad.getUnit_id());
                    mMbRewardVideoHandler = new MBBidRewardVideoHandler(ApplicationContext.getActivity(), "", ad.getUnit_id());
                    mMbRewardVideoHandler.setRewardVideoListener(MintegralRewardedAd.this);
                    // For bidding ads, the payload on the entity decides what the SDK loads.
                    mMbRewardVideoHandler.loadFromBid(ad.getPayload());
                } else {
                    LogUtil.print("非Bid 广告：" + ad.getUnit_id());
                    mbRewardVideoHandler = new MBRewardVideoHandler(ApplicationContext.getActivity(), "", ad.getUnit_id());
                    mbRewardVideoHandler.setRewardVideoListener(MintegralRewardedAd.this);
                    mbRewardVideoHandler.load();
                }
            }
        });

    }

    @Override
    protected void display(Activity activity) {
        // Readiness is re-checked on the UI thread just before showing, so a display call made
        // before loading completes fails cleanly.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad.isBiddingAd()) {
                    if (mMbRewardVideoHandler != null && mMbRewardVideoHandler.isBidReady()) {
                        mMbRewardVideoHandler.showFromBid();
                    } else {
                        // Reported when the bidding handler is missing or not yet bid-ready, for
                        // example when display is called before onVideoLoadSuccess.
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available.");
                    }
                } else {
                    if (mbRewardVideoHandler != null && mbRewardVideoHandler.isReady()) {
                        mbRewardVideoHandler.show();
                    } else {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available.");
                    }
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Evaluated on the caller's thread, so it stays false until the posted load has created
        // the handler and the SDK marks it ready.
        boolean flag = false;
        if (ad.isBiddingAd()) {
            if (mMbRewardVideoHandler != null && mMbRewardVideoHandler.isBidReady()) {
                flag = true;
            }
        } else {
            if (mbRewardVideoHandler != null && mbRewardVideoHandler.isReady()) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onVideoLoadSuccess(MBridgeIds ids) {
        // A successful load is reported only when the video itself is ready; onLoadSuccess below
        // only logs.
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onLoadSuccess(MBridgeIds ids) {
        LogUtil.print("onLoadSuccess()");
    }

    @Override
    public void onVideoLoadFail(MBridgeIds ids, String s) {
        // The SDK error text is wrapped as {"message": s}. A failure inside put is only printed,
        // and the load failure is still reported.
        JSONObject platformError = new JSONObject();
        try {
            platformError.put("message", s);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        String logMessage = "onVideoLoadFail call : " + s ;

        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR
                .setPlatformMessage(platformError), null, logMessage);

    }

    @Override
    public void onAdShow(MBridgeIds ids) {
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
        // A reward is granted only when the SDK passes reward info and marks the view complete. A
        // user who skips the video still gets the close report but no reward.
        if (rewardInfo != null && rewardInfo.isCompleteView()) {
            AdStrategyRewardItem item = new AdStrategyRewardItem();
            item.setForPosId(currentAdSpaceId);
            // The reward item carries both the strategy position id and the platform unit id, so
            // the two can be matched downstream.
            item.setPlatform(ad.getPlatform().toString());
            item.setPlatformPosId(ad.getUnit_id());
            item.setRewardType(rewardInfo.getRewardName());
            // The amount is turned into text by concatenation, so an amount of 10 is stored as
            // "10".
            item.setRewardAmount("" + rewardInfo.getRewardAmount());
            // The reward is reported before the close, so listeners see the earned reward first.
            onPlatformUserEarnedReward(currentAdSpaceId, ad, item);
        }
        // The close is always reported, whether or not a reward was granted.
        onPlatformAdClosed(currentAdSpaceId, ad);
    }

    @Override
    public void onShowFail(MBridgeIds ids, String s) {
        // The raw SDK failure text is logged locally before being forwarded as a display failure.
        LogUtil.print(getClass().getSimpleName() + ">> onShowFail>>\n" + s);
        JSONObject platformError = new JSONObject();
        try {
            platformError.put("message", s);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        String logMessage = "onShowFail call: " + s;

        onPlatformAdFailedToDisplay(currentAdSpaceId, ad,
                ForErrorType.PLATFORM_INTERNAL_ERROR
                        .setPlatformMessage(platformError), null, logMessage);
    }

    @Override
    public void onVideoAdClicked(MBridgeIds ids) {
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {
        // Only logs; a completed view is judged in onAdClose from the reward info, not here.
        LogUtil.print("onVideoComplete()");
    }

    @Override
    public void onEndcardShow(MBridgeIds ids) {
        LogUtil.print("onEndcardShow()");
    }
}
