package com.calrono.www.androidlistener;

import com.calrono.www.ForErrorType;

/**
 * What the app hears of an ad space it loads or shows.
 */
public interface ForAndroidListener {
    void onAdLoaded(ForAndroidAd ad);

    void onAdFailedToLoad(ForAndroidAd ad, ForErrorType errorType);

    void onAdDisplayed(ForAndroidAd ad);

    void onAdFailedToDisplay(ForAndroidAd ad, ForErrorType errorType);

    void onAdClicked(ForAndroidAd ad);

    void onAdClosed(ForAndroidAd ad);

    void onUserEarnedReward(ForAnroidRewardItem rewardItem);
}
