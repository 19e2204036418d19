/*
 * Drives the SDK from one activity: onCreate initializes it and requests three spaces. The first
 * onAdLoaded for a space displays that space. Once both full-screen ads have been closed,
 * onAdClosed starts AdTestActivity. The guard flags are shared between callbacks, and the two
 * callbacks that change them are synchronized.
 */
package com.calrono.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calrono.www.FORADS;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.testmodule.androidx.AdTestActivity;
import com.calrono.www.androidlistener.ForAndroidAd;
import com.calrono.www.androidlistener.ForAndroidListener;
import com.calrono.www.androidlistener.ForAnroidRewardItem;

/**
 * An app's part: init the SDK, load an interstitial, a rewarded and a banner space, show each
 * once it is loaded, print every callback, and open the debug screens when both full-screen ads
 * are closed.
 */
public class ExampleActivity extends Activity implements ForAndroidListener {
    /**
     * Each id is requested in onCreate and then compared with ad.getId() in the callbacks to
     * choose what to do.
     */
    private static final String INTERSTITIAL = "1001";
    private static final String REWARDED = "1002";
    private static final String BANNER = "1003";

    /**
     * The Shown flags let each space display at most once, even if onAdLoaded arrives again for
     * the same id. The Closed flags stay set until both full-screen ads have closed.
     */
    private boolean interstitialShown, rewardedShown, bannerShown, interstitialClosed, rewardedClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before loadAd, as FORADS requires.
        FORADS.init(this);
        FORADS.loadAd(new String[]{INTERSTITIAL, REWARDED, BANNER}, this);
    }

    /**
     * Every callback prints through here, so all output lines share the "example >> " prefix that
     * ExampleRun also uses.
     */
    private static void print(String callback, Object what) {
        System.out.println("example >> " + callback + " " + what);
    }

    @Override
    public synchronized void onAdLoaded(ForAndroidAd ad) {
        print("onAdLoaded", ad);
        // The flag is set before the display call, so a repeated onAdLoaded for the same id finds
        // it already set and shows nothing.
        if (INTERSTITIAL.equals(ad.getId()) && !interstitialShown) {
            interstitialShown = true;
            // displayAd takes the id, then the listener, then the activity; this activity fills
            // both roles.
            FORADS.displayAd(INTERSTITIAL, this, this);
        } else if (REWARDED.equals(ad.getId()) && !rewardedShown) {
            rewardedShown = true;
            FORADS.displayAd(REWARDED, this, this);
        } else if (BANNER.equals(ad.getId()) && !bannerShown) {
            bannerShown = true;
            // No listener is passed for the banner, so only the load callbacks above reach this
            // class for it.
            FORADS.displayBanner(BANNER, this);
        }
    }

    @Override
    public void onAdFailedToLoad(ForAndroidAd ad, ForErrorType errorType) {
        print("onAdFailedToLoad", ad + " " + errorType);
    }

    @Override
    public void onAdDisplayed(ForAndroidAd ad) {
        print("onAdDisplayed", ad);
    }

    @Override
    public void onAdFailedToDisplay(ForAndroidAd ad, ForErrorType errorType) {
        print("onAdFailedToDisplay", ad + " " + errorType);
    }

    @Override
    public void onAdClicked(ForAndroidAd ad) {
        print("onAdClicked", ad);
    }

    @Override
    public synchronized void onAdClosed(ForAndroidAd ad) {
        print("onAdClosed", ad);
        // The |= keeps a flag true once it is set; closing an ad with any other id leaves both
        // flags unchanged.
        interstitialClosed |= INTERSTITIAL.equals(ad.getId());
        rewardedClosed |= REWARDED.equals(ad.getId());
        if (interstitialClosed && rewardedClosed) {
            // Only interstitialClosed is cleared, so rewardedClosed stays true and a later
            // interstitial close alone starts the debug screens again.
            interstitialClosed = false;
            startActivity(new Intent(this, AdTestActivity.class));
        }
    }

    @Override
    public void onUserEarnedReward(ForAnroidRewardItem rewardItem) {
        print("onUserEarnedReward", rewardItem);
    }
}
