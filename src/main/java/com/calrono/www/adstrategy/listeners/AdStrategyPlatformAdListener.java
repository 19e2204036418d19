/*
 * Callbacks of an internal load task. AdStrategyListenerManager calls each method on every
 * listener registered under the platform ad's unit id and ad type, after it has updated the ad's
 * state, and passes on the ad space id that came with the event.
 */
package com.calrono.www.adstrategy.listeners;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;

/**
 * Hears the events of the platform ads it is registered for, see
 * AdStrategyListenerManager.addPlatFormAdListener.
 */
public interface AdStrategyPlatformAdListener {
    void onPlatformAdLoaded(String forAdId, PlatformAdEntity platformAdInfo);

    /**
     * Also called for a load that never started, and in that case the ad's state is left as it
     * was.
     */
    void onPlatformAdFailedToLoad(String forAdId, PlatformAdEntity platformAdInfo, ForErrorType forErrorType);

    void onPlatformAdDisplayed(String forAdId, PlatformAdEntity platformAdInfo);

    void onPlatformAdFailedToDisplay(String forAdId, PlatformAdEntity platformAdInfo, ForErrorType forErrorType);

    void onPlatformAdClicked(String forAdId, PlatformAdEntity platformAdInfo);

    void onPlatformAdClosed(String forAdId, PlatformAdEntity platformAdInfo);

    void onPlatformUserEarnedReward(String forAdId, PlatformAdEntity platformAdInfo, AdStrategyRewardItem loadItem);
}
