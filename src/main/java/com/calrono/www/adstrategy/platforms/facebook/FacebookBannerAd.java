/*
 * Wraps a Facebook Audience Network banner that is 50dp high. load() creates the AdView on its
 * first call and reloads the same view on later calls. The inner BannerListener turns SDK
 * callbacks into load, failure and click events and keeps the isloaded flag. display() adds the
 * loaded view to the activity's content, and hideBanner() detaches it. Each of these three methods
 * posts its view work to the UI thread through ApplicationContext.runOnUiThread, and the displayed
 * and closed events are handed to FtThreadPoolUtils instead.
 */
package com.calrono.www.adstrategy.platforms.facebook;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class FacebookBannerAd extends PlatformAdBase {
    /**
     * Created on the first load and reused afterwards; nothing in this class releases it.
     */
    private AdView     adView;
    /**
     * Written only by the listener: true on onAdLoaded and false on onError. hideBanner() does not
     * reset it, so a hidden banner still counts as loaded.
     */
    private boolean isloaded = false;

    public FacebookBannerAd(PlatformAdEntity ad){
        super(ad);
    }
    @Override
    public void load() {
        // AdView creation and loading run on the UI thread. An exception is reported as a load
        // failure.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adView != null) {
                        // PlatformAdBase.load(String) lets no second load through while one runs.
                        adView.loadAd(
                                adView.buildLoadAdConfig()
                                        .withAdListener(bannerListener)
                                        .build());
                    } else {
                        // Built against ApplicationContext.getActivity() with the fixed
                        // BANNER_HEIGHT_50 size, not with the activity that display() later
                        // receives.
                        adView = new AdView(ApplicationContext.getActivity(), ad.getUnit_id(), AdSize.BANNER_HEIGHT_50);
                        adView.loadAd(
                                adView.buildLoadAdConfig()
                                        .withAdListener(bannerListener)
                                        .build());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // The exception's text goes into the extra message; no platform code exists
                    // for a local failure.
                    onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR, null, "load call : " + e);
                }
            }
        });
    }
    @Override
    protected void display(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null view means load() has not yet created one, or creating it threw an
                    // exception.
                    if (adView == null) {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.NO_AD_VALID, null, null);
                    } else {
                        // If the view exists but has not loaded, nothing is reported: there is no
                        // displayed event and no failure.
                        if (isLoaded()) {
                            addView2Content(adView,activity);
                            // The displayed event is passed to the thread pool rather than sent
                            // from the UI thread that added the view.
                            FtThreadPoolUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    onPlatformAdDisplayed(currentAdSpaceId, ad);
                                }
                            });
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR, null, "display call : " + e);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // The flag alone is not enough, because adView stays null until the first load() has run
        // on the UI thread.
        return adView != null && isloaded;
    }

    @Override
    public void hideBanner() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView!=null ){
                    // Detaching happens only if the view is attached. Closed is reported whenever
                    // a view exists, even if it was never shown.
                    ViewGroup parent = (ViewGroup) adView.getParent();
                    if (parent!=null){
                        parent.removeView(adView);
                    }
                    FtThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            onPlatformAdClosed(currentAdSpaceId,ad);
                        }
                    });

                }

            }
        });
    }

    /**
     * Inner, not static, so it can set isloaded. Its Ad parameter shadows the outer field, which
     * is why the outer entity is written as FacebookBannerAd.this.ad.
     */
    class BannerListener implements AdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onError");
            isloaded = false;
            JSONObject info = new JSONObject();
            // Both values stay null when adError is null, so the failure is still reported, with
            // an empty JSON.
            String platformCode = null,platformMessage = null;
            if (adError != null) {
                try {
                    info.put("code", adError.getErrorCode());
                    info.put("message", adError.getErrorMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                platformCode = ""+adError.getErrorCode();
                platformMessage = "onError call :"+adError.getErrorMessage();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, FacebookBannerAd.this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(info), platformCode, platformMessage);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdLoaded");
            isloaded = true;
            onPlatformAdLoaded(currentAdSpaceId, FacebookBannerAd.this.ad);
        }

        @Override
        public void onAdClicked(Ad ad) {
            LogUtil.print(this.getClass().getSimpleName() + ">> onAdClicked");
            onPlatformAdClicked(currentAdSpaceId, FacebookBannerAd.this.ad);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Impressions are only logged; the displayed event comes from display().
            LogUtil.print(this.getClass().getSimpleName() + ">> onLoggingImpression");
        }
    }

    /**
     * Initialized when the object is constructed, so the listener exists before any load() builds
     * its config.
     */
    private BannerListener bannerListener = new BannerListener();

}
