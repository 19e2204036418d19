/*
 * Shows an AdMob banner for the ad strategy layer. load builds one AdView on the UI thread, or
 * reloads the existing one, and MyAdmobListener records success in isloaded and reports load
 * results to PlatformAdBase. display attaches a loaded view to the activity and clears isloaded,
 * so each load permits one display. hideBanner detaches the view and reports it closed. The
 * lifecycle hooks pause, resume or destroy the view, and after destroy the next load creates a new
 * one. All view work is posted to the UI thread, while the displayed and closed callbacks are
 * handed to a thread pool.
 */
package com.calrono.www.adstrategy.platforms.admob;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.json.JSONObject;

public class AdmobBannerAd extends PlatformAdBase {

    public static String TAG = "AdmobBannerAd";

    private AdView adView;
    /**
     * Set true by onAdLoaded, and false on a load failure or after the banner is attached.
     */
    private boolean isloaded = false;

    public AdmobBannerAd(PlatformAdEntity ad)
    {
        super(ad);
    }

    @Override
    public void load()
    {
        // AdView must be built and loaded on the UI thread, so the whole body is posted there.
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // After the first load the same view is reused; while a load is already
                    // running, no second request is sent, and no second view is created.
                    if (adView != null){
                        if (!adView.isLoading()){
                            adView.loadAd(AdmobManager.request);
                        }
                        return;
                    }
                    adView = new AdView(ApplicationContext.getActivity());
                    adView.setAdUnitId(ad.getUnit_id());
                    adView.setAdListener(new MyAdmobListener());

                    // A banner_size of 1 picks the fixed standard banner; any other value picks an
                    // adaptive banner sized to the screen width.
                    AdSize adSize = ad.getBanner_size() == 1 ? AdSize.BANNER : getAdSize(ApplicationContext.getActivity());
                    adView.setAdSize(adSize);

                    adView.loadAd(AdmobManager.request);

                }catch (Exception e){
                    e.printStackTrace();
                    // Exceptions while building or loading are reported as a platform internal
                    // error with no platform code.
                    onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForErrorType.PLATFORM_INTERNAL_ERROR, null, "load call : " + e);
                }
            }
        });
    }

    /**
     * synchronized guards only the posting; the real work runs later on the UI thread.
     */
    @Override
    protected synchronized void display(final Activity activity)
    {
        // A null activity is only logged, with no failure callback.
        if (activity == null){
            LogUtil.print("activity 不能为null");
            return;
        }
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adView == null){
                        // A failure is reported only when no view exists; a view that exists but
                        // has not loaded is skipped silently.
                        onPlatformAdFailedToDisplay(currentAdSpaceId, AdmobBannerAd.this.ad, ForErrorType.NO_AD_VALID,null,null);
                        return;
                    }
                    if (isLoaded()){
                        try {
                            addView2Content(adView, activity);
                            // Clearing the flag stops a second display from attaching the same
                            // view again until another load completes.
                            isloaded = false;
                            // The displayed callback runs on a pool thread rather than on the UI
                            // thread.
                            FtThreadPoolUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    onPlatformAdDisplayed(currentAdSpaceId, AdmobBannerAd.this.ad);
                                }
                            });

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isLoaded()
    {
        return adView != null && isloaded;
    }

    @Override
    public void hideBanner()
    {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null){
                    // The parent is whatever container the view was attached to; the closed
                    // callback is sent even when the view had no parent.
                    ViewGroup group = ((ViewGroup) adView.getParent());
                    if (group!= null){
                        group.removeView(adView);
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

    @Override
    public void onApplicationExit()
    {
        if (adView != null){
            adView.destroy();
            // Nulling the view makes the next load build a fresh AdView.
            adView = null;
        }
    }

    @Override
    public void onApplicationPause()
    {
        if (adView != null){
            adView.pause();
        }
    }

    @Override
    public void onApplicationResume()
    {
        if (adView != null){
            adView.resume();
        }
    }

    /**
     * Turns the screen width from pixels into density-independent units and asks AdMob for an
     * anchored adaptive banner of that width; for example, 1080 px at density 2.75 gives 392. With
     * a null activity it falls back to the standard banner.
     */
    public static AdSize getAdSize(Activity activity) {
        if (activity == null){
            LogUtil.print("activity 不能为null");
            return  AdSize.BANNER;
        }
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        int adWidthPixels = displayMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }


    /**Admob广告回调*/
    class MyAdmobListener extends AdListener{
        @Override
        public void onAdLoaded() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
            // The flag is set before the callback, so isLoaded is already true inside
            // onPlatformAdLoaded.
            isloaded = true;
            onPlatformAdLoaded(currentAdSpaceId, AdmobBannerAd.this.ad);
        }

        /**
         * Opened and closed are only logged; closing is reported by hideBanner instead.
         */
        @Override
        public void onAdOpened() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdOpened");
        }

        @Override
        public void onAdClosed() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError e) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdFailedToLoad" + e);
            isloaded = false;
            // The error code and text go into the JSON message and are also passed as separate
            // platform code and message strings.
            JSONObject message = new JSONObject();
            try {
                message.put("code",e.getCode());
                message.put("message",e.toString());
            }catch (Exception e1){
                e1.printStackTrace();
            }
            String platformCode = ""+e.getCode();
            String messageCode = "onAdFailedToLoad call :"+e.toString();
            onPlatformAdFailedToLoad(currentAdSpaceId, AdmobBannerAd.this.ad, ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(message),platformCode,messageCode);
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
            onPlatformAdClicked(currentAdSpaceId, AdmobBannerAd.this.ad);
        }

        /**
         * Impressions are only logged; the displayed event comes from display.
         */
        @Override
        public void onAdImpression() {
            super.onAdImpression();
            LogUtil.print(getClass().getSimpleName() + ">> onAdImpression");
        }
    }


}
