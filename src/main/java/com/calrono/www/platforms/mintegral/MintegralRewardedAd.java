/*
 * Wraps a Mintegral rewarded video for the shared ad base class. It picks between a bidding
 * handler and a plain handler by whether the ad is a bidding ad. load and display
 * both post their work to the UI thread. The same type check decides which handler is created,
 * queried and shown, so only one of the two fields is ever set for a given ad space. Mintegral
 * callbacks arrive on this object, which is registered as the handler's listener, and are
 * forwarded to the base class's onPlatformAd methods; a load counts as finished only once the
 * video is cached.
 */
package com.calrono.www.platforms.mintegral;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.utils.LogUtil;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import org.json.JSONObject;

public class MintegralRewardedAd extends PlatformAdBase implements RewardVideoListener {

    /**
     * Set only in load when the ad space is a bid space; stays null otherwise, which isLoaded and
     * display treat as not ready.
     */
    private MBBidRewardVideoHandler mMbRewardVideoHandler;
    /**
     * Set only in load for non-bid ad spaces; null before the first load, so isLoaded returns
     * false until then.
     */
    private MBRewardVideoHandler mbRewardVideoHandler;

    public MintegralRewardedAd(PlatformAdEntity ad) {
        super(ad);
    }

    @Override
    public void load() {
        LogUtil.print(this.getClass().getSimpleName()+ " load start");
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A bid space loads from its bid payload with loadFromBid, while any other space
                // calls plain load; each new load replaces the earlier handler in its field.
                if (ad.isBiddingAd()){
                    LogUtil.print("Bid 广告："+ad.getUnit_id());
                    mMbRewardVideoHandler = new MBBidRewardVideoHandler(ApplicationContext.getActivity(), "", ad.getUnit_id());
                    // The listener is attached before loading so the load callbacks below reach
                    // this object.
                    mMbRewardVideoHandler.setRewardVideoListener(MintegralRewardedAd.this);
                    mMbRewardVideoHandler.loadFromBid(ad.getPayload());
                }else {
                    LogUtil.print("非Bid 广告："+ad.getUnit_id());
                    mbRewardVideoHandler = new MBRewardVideoHandler(ApplicationContext.getActivity(), "", ad.getUnit_id());
                    mbRewardVideoHandler.setRewardVideoListener(MintegralRewardedAd.this);
                    mbRewardVideoHandler.load();
                }

            }
        });

    }



    @Override
    protected void display(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad.isBiddingAd()){
                    // A missing or not-yet-ready handler is reported as a display failure with
                    // NO_AD_VALID instead of calling showFromBid.
                    if (mMbRewardVideoHandler == null || !mMbRewardVideoHandler.isBidReady()) {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, null);
                        return;
                    }
                    mMbRewardVideoHandler.showFromBid();
                }else {
                    // Same readiness guard for the non-bid handler, using isReady rather than
                    // isBidReady.
                    if (mbRewardVideoHandler == null || !mbRewardVideoHandler.isReady()) {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, null);
                        return;
                    }
                    mbRewardVideoHandler.show();
                }
            }
        });

    }

    @Override
    public boolean isLoaded() {
        if (ad.isBiddingAd()){
            // Returns true only when the handler for the ad's type exists and reports ready, so it
            // is false before the first load or while the video is still caching.
            return mMbRewardVideoHandler == null || !mMbRewardVideoHandler.isBidReady()?false:true;
        }else {
            return mbRewardVideoHandler == null || !mbRewardVideoHandler.isReady()?false:true;
        }
    }

    public boolean isValid() {
        return isLoaded();
    }

    /**
     * 视频文件下载缓存成功回调
     * @param mBridgeIds
     */
    @Override
    public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        // Success is reported here, after the video file is cached, rather than in onLoadSuccess,
        // so the loaded event lines up with a playable ad.
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    /**
     * 广告加载成功回调，仅打印日志
     * @param mBridgeIds
     */
    @Override
    public void onLoadSuccess(MBridgeIds mBridgeIds) {
        LogUtil.print("onLoadSuccess()");
    }

    /**
     * 视频资源获取失败，s 为失败原因
     * @param mBridgeIds
     * @param s
     */
    @Override
    public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
        // The SDK's reason text is wrapped as {"message": s} and attached to
        // PLATFORM_INTERNAL_ERROR for the load-failure event.
        JSONObject platformMessage = new JSONObject();
        try {
            platformMessage.put("message", s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMessage), null, null);
    }

    /**
     * 广告展示时触发
     * @param mBridgeIds
     */
    @Override
    public void onAdShow(MBridgeIds mBridgeIds) {
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    /**
     * 关闭广告回调，完整观看时发放 rewardInfo 中的奖励信息
     * @param mBridgeIds
     * @param rewardInfo
     */
    @Override
    public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        // A reward is granted only when rewardInfo exists and the view was complete; a skipped
        // video closes with no reward event.
        if (rewardInfo != null && rewardInfo.isCompleteView()){
            AdStrategyRewardItem rewardItem = new AdStrategyRewardItem();
            rewardItem.setForPosId(currentAdSpaceId);
            rewardItem.setPlatform(ad.getPlatform().toString());
            rewardItem.setPlatformPosId(ad.getUnit_id());

            rewardItem.setRewardType(rewardInfo.getRewardName());
            // The amount is turned into a string by concatenation, so an amount of 10 becomes
            // "10".
            rewardItem.setRewardAmount(""+rewardInfo.getRewardAmount());
            onPlatformUserEarnedReward(currentAdSpaceId, ad, rewardItem);
        }
        // Closed is always sent, and after any reward, so listeners see the reward before the
        // close.
        onPlatformAdClosed(currentAdSpaceId, ad);
    }

    /**
     * 广告展示失败回调
     * @param mBridgeIds
     * @param s
     */
    @Override
    public void onShowFail(MBridgeIds mBridgeIds, String s) {
        LogUtil.print(this.getClass().getSimpleName()+">> onShowFail>>\n"+s);
        // Same {"message": s} wrapping as a load failure, but reported through the display-failure
        // path.
        JSONObject platformMessage = new JSONObject();
        try {
            platformMessage.put("message", s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMessage), null, null);
    }

    /**
     * 视频被点击时触发
     * @param mBridgeIds
     */
    @Override
    public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    /**
     * 视频播放结束时触发
     * @param mBridgeIds
     */
    @Override
    public void onVideoComplete(MBridgeIds mBridgeIds) {
        LogUtil.print("onVideoComplete()");
    }

    /**
     * 结束卡片展示时触发
     * @param mBridgeIds
     */
    @Override
    public void onEndcardShow(MBridgeIds mBridgeIds) {
        LogUtil.print("onEndcardShow()");
    }
}
