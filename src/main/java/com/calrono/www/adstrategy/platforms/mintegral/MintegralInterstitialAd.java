/*
 * Wraps one Mintegral interstitial placement so the ad strategy layer can load it, check readiness
 * and show it, then hear the outcome through the PlatformAdBase report methods. The entity's
 * isBiddingAd() picks one of two SDK handlers: the bidding handler loads from the entity's
 * payload, and the plain handler loads by unit id. Load and show are posted to the UI thread and
 * return at once. Results arrive later through the NewInterstitialListener callbacks, which this
 * object registers on whichever handler it creates. isLoaded() and display() must look at the same
 * handler that load() created, so they branch on isBiddingAd() in the same way.
 */
package com.calrono.www.adstrategy.platforms.mintegral;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import org.json.JSONObject;

public class MintegralInterstitialAd extends PlatformAdBase implements NewInterstitialListener{

    /**
     * Used only for non-bidding ads; it stays null until load() runs for such an ad.
     */
    private MBNewInterstitialHandler mbNewInterstitialHandler;
    /**
     * Used only for bidding ads; it stays null until load() runs for such an ad.
     */
    private MBBidNewInterstitialHandler mMBBidNewInterstitialHandler;

    public MintegralInterstitialAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public void load() {
        LogUtil.print(getClass().getSimpleName() + " load start");
        // A new handler is built on every load call, which replaces any earlier one, so readiness
        // always refers to the most recent load.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad.isBiddingAd()) {
                    LogUtil.print("Bid 广告：" + ad.getUnit_id());
                    mMBBidNewInterstitialHandler = new MBBidNewInterstitialHandler(ApplicationContext.getActivity(), "", ad.getUnit_id());
                    mMBBidNewInterstitialHandler.setInterstitialVideoListener(MintegralInterstitialAd.this);
                    // The bid payload carried on the entity is what decides the creative; the unit
                    // id alone does not.
                    mMBBidNewInterstitialHandler.loadFromBid(ad.getPayload());
                } else {
                    LogUtil.print("非Bid 广告：" + ad.getUnit_id());
                    mbNewInterstitialHandler = new MBNewInterstitialHandler(ApplicationContext.getActivity(), "", ad.getUnit_id());
                    mbNewInterstitialHandler.setInterstitialVideoListener(MintegralInterstitialAd.this);
                    mbNewInterstitialHandler.load();
                }
            }
        });

    }

    @Override
    protected void display(Activity activity) {
        // The readiness check runs inside the posted runnable, so it reflects the handler state at
        // the moment of showing rather than at the moment of the call.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad.isBiddingAd()) {
                    if (mMBBidNewInterstitialHandler != null && mMBBidNewInterstitialHandler.isBidReady()) {
                        mMBBidNewInterstitialHandler.showFromBid();
                    } else {
                        // Reached when display comes before load, or before the bid load has
                        // finished; the caller gets NO_AD_VALID instead of silence.
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available.");
                    }
                } else {
                    if (mbNewInterstitialHandler != null && mbNewInterstitialHandler.isReady()) {
                        mbNewInterstitialHandler.show();
                    } else {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, "display call: No ads available.");
                    }
                }
            }
        });

    }

    @Override
    public boolean isLoaded() {
        // This check runs on the calling thread, not the UI thread. It stays false until load()
        // has been posted and the SDK reports the handler ready.
        boolean flag = false;
        if (ad.isBiddingAd()) {
            if (mMBBidNewInterstitialHandler != null && mMBBidNewInterstitialHandler.isBidReady()) {
                flag = true;
            }
        } else {
            if (mbNewInterstitialHandler != null && mbNewInterstitialHandler.isReady()) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onLoadCampaignSuccess(MBridgeIds ids) {
        // Only logs; the strategy layer is told the ad is loaded later, from
        // onResourceLoadSuccess.
        LogUtil.print("onLoadSuccess()");
    }

    @Override
    public void onResourceLoadSuccess(MBridgeIds ids) {
        // This is the single point where a successful load is reported, after the resources are
        // ready, so a later display can find the handler ready.
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onResourceLoadFail(MBridgeIds ids, String s) {
        // The SDK message is wrapped as {"message": s}. If put throws, the error is only printed
        // and the failure is still reported with an empty object.
        JSONObject platformError = new JSONObject();
        try {
            platformError.put("message", s);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        String logMessage = "onResourceLoadFail call :" + s ;

        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR
                .setPlatformMessage(platformError), null, logMessage);

    }

    @Override
    public void onAdShow(MBridgeIds ids) {
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo) {
        // Closing never grants a reward for interstitials. The reward info passed by the SDK is
        // ignored here.
        onPlatformAdClosed(currentAdSpaceId,ad);
    }

    @Override
    public void onShowFail(MBridgeIds ids, String s) {
        // The show failure is logged locally before being forwarded, so the raw SDK text appears
        // even if the report path reformats it.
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
    public void onAdClicked(MBridgeIds ids) {
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onVideoComplete(MBridgeIds ids) {
        LogUtil.print(getClass().getSimpleName() + ">> onVideoComplete");
    }

    @Override
    public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo) {
        // Only logs. The close is reported to the strategy layer by onAdClose, so it must not be
        // reported here a second time.
        LogUtil.print("onAdCloseWithIVReward()");
    }

    @Override
    public void onEndcardShow(MBridgeIds ids) {
        LogUtil.print("onEndcardShow()");
    }
}
