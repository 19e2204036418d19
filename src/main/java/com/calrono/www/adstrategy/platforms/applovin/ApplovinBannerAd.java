/*
 * Shows an AppLovin banner in the host activity and turns the AppLovin view's callbacks into the
 * base class's load, display, click and close notifications. load builds one AppLovinAdView on the
 * UI thread and asks it for an ad. adReceived sets the isloaded flag, and display clears that flag
 * when it attaches the view, so each received ad is attached at most once. hideBanner detaches the
 * view, and the pause, resume and exit hooks pass the app lifecycle to it. Exit also destroys the
 * view, so the next load starts from a fresh one.
 */
package com.calrono.www.adstrategy.platforms.applovin;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class ApplovinBannerAd extends PlatformAdBase implements AppLovinAdDisplayListener, AppLovinAdClickListener,
        AppLovinAdLoadListener {


    public static String TAG = "ApplovinBannerAd";

    public ApplovinBannerAd(PlatformAdEntity ad) {
        super(ad);
    }

    /**
     * Created by the first load and kept until onApplicationExit; every later load reuses it.
     */
    private AppLovinAdView adView;
    /**
     * Set only by adReceived and cleared by display or failedToReceiveAd, so it tells whether an
     * ad that has not been shown is waiting in adView.
     */
    private boolean isloaded = false;

    @Override
    public void load() {
        // AppLovinAdView is an Android view, so it is created and asked for ads on the UI thread.
        // Errors are reported through the load-failure callback instead of escaping the runnable.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The existing view is reused; PlatformAdBase.load(String) lets no second
                    // load through while one runs.
                    if (adView != null) {
                        adView.loadNextAd();
                        return;
                    }
                    // The listeners are attached before loadNextAd so that the first adReceived or
                    // failedToReceiveAd reaches this object.
                    adView = new AppLovinAdView(AppLovinAdSize.BANNER, ad.getUnit_id(), ApplicationContext.getActivity());
                    adView.setAdClickListener(ApplovinBannerAd.this);
                    adView.setAdDisplayListener(ApplovinBannerAd.this);
                    adView.setAdLoadListener(ApplovinBannerAd.this);
                    adView.loadNextAd();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR, null, "load call : " + ex);
                }
            }
        });
    }

    @Override
    protected void display(final Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // A display call before any load has no view to attach, so it is reported as a
                    // display failure with NO_AD_VALID.
                    if (adView == null) {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, null);
                        return;
                    }

                    // When the view exists but no ad has arrived yet, the runnable ends without
                    // any callback.
                    if (isLoaded()) {
                        addView2Content(adView, activity);
                        // Clearing the flag makes isLoaded false until the next adReceived, so a
                        // second display call does not attach the same ad again.
                        isloaded = false;
                        // The displayed notification is handed to the thread pool, so its
                        // listeners run off the UI thread.
                        FtThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                onPlatformAdDisplayed(currentAdSpaceId, ad);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Unlike load, any exception here is rethrown on the UI thread, wrapped in a
                    // RuntimeException, instead of being reported as a failure.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return adView != null && isloaded;
    }


    @Override
    public void hideBanner() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The close notification fires whenever a view exists, even if that view was never
                // attached to a parent.
                if (adView != null) {
                    ViewGroup adAttachedLayout = (ViewGroup) adView.getParent();
                    if (adAttachedLayout != null) {
                        adAttachedLayout.removeView(adView);
                    }

                    FtThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            onPlatformAdClosed(currentAdSpaceId, ad);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onApplicationExit() {
        // This runs on the calling thread. Nulling the field makes isLoaded false and forces the
        // next load to build a new view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void onApplicationPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onApplicationResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        LogUtil.print(this.getClass().getSimpleName()+">> onAdClicked");
        // The AppLovinAd argument is not used; only the current ad space and the configured entity
        // are reported.
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        LogUtil.print(this.getClass().getSimpleName()+">> adDisplayed");
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        LogUtil.print(this.getClass().getSimpleName()+">> adHidden");
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        LogUtil.print(this.getClass().getSimpleName()+">> onAdLoaded");
        // The flag is set before the loaded notification, so isLoaded already returns true inside
        // it.
        isloaded = true;
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        LogUtil.print(this.getClass().getSimpleName()+">> onAdFailedToLoad:" + errorCode);
        isloaded = false;

        JSONObject platformMsgExt = new JSONObject();
        try {
            platformMsgExt.put("code", errorCode);
            platformMsgExt.put("message", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw SDK error code is passed on as a string, so -1 becomes "-1". It is also stored
        // under "code" in the platform message, whose "message" is left empty.
        String netWorkCode = errorCode + "";
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(platformMsgExt), netWorkCode, "onAdFailedToLoad call :");

    }


}
