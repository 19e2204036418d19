/*
 * Builds each network's ad adapter through PlatformManagerOfFactory from a config-like entity,
 * then loads, shows and closes it. It checks the per-unit platform callbacks that platformListener
 * records as p-event:unit strings in the shared callbacks list. The entity helper registers that
 * listener for a unit before any load, so even the first callback for the unit is captured. The
 * remaining tests push one adapter, or the init path, through a single edge case and check the
 * error code, callback order or log line it produces.
 */
package com.calrono.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.listeners.AdStrategyPlatformAdListener;
import com.calrono.www.adstrategy.listeners.LogChangeListener;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformManagerOfFactory;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.adstrategy.platforms.adcolony.AdColonyInterstitialAd;
import com.calrono.www.adstrategy.platforms.adcolony.AdColonyRewardedAd;
import com.calrono.www.adstrategy.platforms.admob.AdmobBannerAd;
import com.calrono.www.adstrategy.platforms.applovin.ApplovinBannerAd;
import com.calrono.www.adstrategy.platforms.chartboost.ChartboostInterstitialAd;
import com.calrono.www.adstrategy.platforms.chartboost.ChartboostRewardedAd;
import com.calrono.www.adstrategy.platforms.facebook.FacebookBannerAd;
import com.calrono.www.adstrategy.platforms.fyber.FyberInterstitialAd;
import com.calrono.www.adstrategy.platforms.fyber.FyberRewardedAd;
import com.calrono.www.adstrategy.platforms.mintegral.MintegralInterstitialAd;
import com.calrono.www.adstrategy.platforms.mintegral.MintegralRewardedAd;
import com.calrono.www.adstrategy.platforms.pangle.PangleInterstitialAd;
import com.calrono.www.adstrategy.platforms.pangle.PangleRewardedAd;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each network's adapter and manager, as the factory creates them for config entries.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformAdaptersTest extends SdkTestSupport {

    /**
     * Records each platform ad event as "event:unitId".
     */
    private final AdStrategyPlatformAdListener platformListener = new AdStrategyPlatformAdListener() {
        @Override
        public void onPlatformAdLoaded(String forAdId, PlatformAdEntity platformAdInfo) {
            // Only the unit id is recorded, so tests tell ads apart by unit, not by space.
            callbacks.add("p-loaded:" + platformAdInfo.getUnit_id());
        }

        @Override
        public void onPlatformAdFailedToLoad(String forAdId, PlatformAdEntity platformAdInfo, ForErrorType forErrorType) {
            // Failures also record the ForErrorType code, so tests can tell no fill, a disabled
            // platform and the retry interval apart.
            callbacks.add("p-failedToLoad:" + platformAdInfo.getUnit_id() + ":" + forErrorType.getCode());
        }

        @Override
        public void onPlatformAdDisplayed(String forAdId, PlatformAdEntity platformAdInfo) {
            callbacks.add("p-displayed:" + platformAdInfo.getUnit_id());
        }

        @Override
        public void onPlatformAdFailedToDisplay(String forAdId, PlatformAdEntity platformAdInfo, ForErrorType forErrorType) {
            // Display failures record no code, only the unit.
            callbacks.add("p-failedToDisplay:" + platformAdInfo.getUnit_id());
        }

        @Override
        public void onPlatformAdClicked(String forAdId, PlatformAdEntity platformAdInfo) {
            callbacks.add("p-clicked:" + platformAdInfo.getUnit_id());
        }

        @Override
        public void onPlatformAdClosed(String forAdId, PlatformAdEntity platformAdInfo) {
            // Closed is the event loadAndShow waits on last, for every ad type.
            callbacks.add("p-closed:" + platformAdInfo.getUnit_id());
        }

        @Override
        public void onPlatformUserEarnedReward(String forAdId, PlatformAdEntity platformAdInfo, AdStrategyRewardItem loadItem) {
            // Reward entries take the space id and unit from the reward item rather than the
            // entity, which is how adColonyRewardReachesTheShownSpace checks which space was
            // rewarded.
            callbacks.add("p-reward:" + loadItem.getForPosId() + ":" + loadItem.getPlatformPosId());
        }
    };

    private PlatformAdEntity entity(String platformId, String unitId, AdTypeEnum adType) {
        // The platform id picks the network and unit_id names the unit. The ad type is set on the
        // entity, and the listener is registered for that unit and type before the entity is
        // returned.
        PlatformAdEntity entity = new Gson().fromJson("{\"id\":\"" + platformId + "\",\"unit_id\":\"" + unitId + "\"}", PlatformAdEntity.class);
        entity.setAdType(adType.getId());
        AdStrategyListenerManager.getInstance().addPlatFormAdListener(unitId, adType, platformListener);
        return entity;
    }

    /**
     * Loads the ad, shows it, and waits for its close; a banner is looked for in the activity and
     * hidden.
     */
    private void loadAndShow(PlatformAdBase ad) {
        // The space id passed to load and display is t throughout, so a reward reads
        // p-reward:t:unit.
        String unit = ad.getAd().getUnit_id();
        ad.load("t");
        // The wait covers both the loaded callback and isLoaded, so display runs only on an ad
        // that reports itself loaded.
        waitFor(() -> callbacks.contains("p-loaded:" + unit) && ad.isLoaded());
        ad.display("t", activity);
        waitFor(() -> callbacks.contains("p-displayed:" + unit));
        // A banner is taken to be the last child of the content view. It must be visible, and
        // hideBanner must detach it from its parent.
        if (ad.getAd().getAdType() == AdTypeEnum.BANNERAD) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            View banner = content.getChildAt(content.getChildCount() - 1);
            assertEquals(View.VISIBLE, banner.getVisibility());
            ad.hideBanner("t");
            waitFor(() -> banner.getParent() == null);
        }
        // Closed is expected for every type, banners included, after they are hidden.
        waitFor(() -> callbacks.contains("p-closed:" + unit));
        // indexOf returns -1 when no reward was recorded. Rewarded ads need the reward strictly
        // between display and close, and every other type must have none.
        int reward = callbacks.indexOf("p-reward:t:" + unit);
        if (ad.getAd().getAdType() == AdTypeEnum.REWARDEDAD) {
            assertTrue(unit + " " + callbacks, callbacks.indexOf("p-displayed:" + unit) < reward
                    && reward < callbacks.indexOf("p-closed:" + unit));
        } else {
            assertEquals(-1, reward);
        }
    }

    @Test
    public void eachAdapterIsCreatedLoadsShowsAndReports() {
        initSdk();
        // Each row gives a platform id, an ad type and the adapter class the factory must return
        // for them.
        Object[][] adapters = {
                {"1", AdTypeEnum.BANNERAD, AdmobBannerAd.class},
                {"3", AdTypeEnum.BANNERAD, ApplovinBannerAd.class},
                {"2", AdTypeEnum.BANNERAD, FacebookBannerAd.class},
                {"7", AdTypeEnum.INTERSTITIALAD, FyberInterstitialAd.class},
                {"7", AdTypeEnum.REWARDEDAD, FyberRewardedAd.class},
                {"4", AdTypeEnum.INTERSTITIALAD, PangleInterstitialAd.class},
                {"4", AdTypeEnum.REWARDEDAD, PangleRewardedAd.class},
                {"6", AdTypeEnum.INTERSTITIALAD, ChartboostInterstitialAd.class},
                {"6", AdTypeEnum.REWARDEDAD, ChartboostRewardedAd.class},
                {"5", AdTypeEnum.INTERSTITIALAD, MintegralInterstitialAd.class},
                {"5", AdTypeEnum.REWARDEDAD, MintegralRewardedAd.class},
                {"8", AdTypeEnum.INTERSTITIALAD, AdColonyInterstitialAd.class},
                {"8", AdTypeEnum.REWARDEDAD, AdColonyRewardedAd.class},
        };
        for (Object[] adapter : adapters) {
            // Unit ids are made unique from the class simple name, so callbacks from different
            // adapters never match each other.
            PlatformAdBase ad = create((String) adapter[0], "t_" + ((Class<?>) adapter[2]).getSimpleName(), (AdTypeEnum) adapter[1]);
            assertEquals(adapter[2], ad.getClass());
            loadAndShow(ad);
        }
    }

    private PlatformAdBase create(String platformId, String unitId, AdTypeEnum adType) {
        PlatformAdEntity entity = entity(platformId, unitId, adType);
        // The manager is chosen by the entity's platform and builds the adapter for the entity's
        // ad type.
        return PlatformManagerOfFactory.getInstance().getPlatFormManagerByPlatForm(entity.getPlatform()).createAd(entity);
    }

    @Test
    public void bannerViewsLoadAgainAfterTheirFirstLoad() {
        initSdk();
        // Each banner is loaded twice, and the second load must raise a second loaded callback
        // instead of being skipped.
        for (String[] banner : new String[][]{{"2", "fb_reload"}, {"3", "applovin_reload"}}) {
            PlatformAdBase ad = create(banner[0], banner[1], AdTypeEnum.BANNERAD);
            ad.load("t");
            waitFor(() -> count("p-loaded:" + banner[1]) == 1);
            ad.load("t");
            waitFor(() -> count("p-loaded:" + banner[1]) == 2);
        }
    }

    @Test
    public void bannerViewThatCannotBeBuiltFailsItsLoad() {
        initSdk();
        PlatformAdBase ad = create("2", "fb_no_activity", AdTypeEnum.BANNERAD);
        // With no current activity the banner view cannot be built, so the load fails with
        // PLATFORM_INTERNAL_ERROR. The activity is restored right after the call so later steps
        // still have one.
        ApplicationContext.setActivity(null);
        ad.load("t");
        ApplicationContext.setActivity(activity);
        waitFor(() -> callbacks.contains("p-failedToLoad:fb_no_activity:" + ForErrorType.PLATFORM_INTERNAL_ERROR.getCode()));
    }

    @Test
    public void adColonyRewardReachesTheShownSpace() {
        initSdk();
        // Two AdColony rewarded ads are loaded for different spaces and only the first is shown.
        // Its reward must name s1, not the space of the other loaded ad.
        PlatformAdBase first = create("8", "adc_a", AdTypeEnum.REWARDEDAD);
        PlatformAdBase second = create("8", "adc_b", AdTypeEnum.REWARDEDAD);
        first.load("s1");
        second.load("s2");
        waitFor(() -> first.isLoaded() && second.isLoaded());
        first.display("s1", activity);
        waitFor(() -> callbacks.contains("p-closed:adc_a"));
        assertTrue(callbacks.toString(), callbacks.contains("p-reward:s1:adc_a"));
    }

    @Test
    public void secondDisplayOfAShowingAdFailsAndLeavesItShowing() {
        initSdk();
        PlatformAdBase ad = create("4", "pangle_twice", AdTypeEnum.INTERSTITIALAD);
        ad.load("t");
        waitFor(ad::isLoaded);
        ad.display("t", activity);
        // A second display while the first is showing reports a display failure at once. It leaves
        // the ad displaying and adds no second displayed event.
        ad.display("t", activity);
        assertTrue(callbacks.contains("p-failedToDisplay:pangle_twice") && ad.isDisplaying());
        waitFor(() -> callbacks.contains("p-closed:pangle_twice"));
        assertEquals(1, count("p-displayed:pangle_twice"));
    }

    @Test
    public void olderAdapterCopiesWorkOnTheSameClasses() throws Exception {
        initSdk();
        Object[][] adapters = {
                {"4", AdTypeEnum.INTERSTITIALAD, com.calrono.www.platforms.pangle.PangleInterstitialAd.class},
                {"4", AdTypeEnum.REWARDEDAD, com.calrono.www.platforms.pangle.PangleRewardedAd.class},
                {"5", AdTypeEnum.REWARDEDAD, com.calrono.www.platforms.mintegral.MintegralRewardedAd.class},
        };
        for (Object[] adapter : adapters) {
            PlatformAdEntity entity = entity((String) adapter[0], "old_" + ((Class<?>) adapter[2]).getSimpleName(), (AdTypeEnum) adapter[1]);
            loadAndShow((PlatformAdBase) ((Class<?>) adapter[2]).getConstructor(PlatformAdEntity.class).newInstance(entity));
        }
        // The pangle manager of that same package must report its SDK valid after those adapters
        // ran.
        assertTrue(com.calrono.www.platforms.pangle.PangleManager.getInstance().isSdkValid());
    }

    @Test
    public void managersInitWithConsentTokensAndVersions() {
        // gad_rdp and gdpr_state are written to the SDK preferences before init, and the Chinese
        // log lines below are matched exactly as each manager writes them.
        activity.getSharedPreferences("forads_sdk", Context.MODE_PRIVATE).edit()
                .putInt("gad_rdp", 2).putInt("gdpr_state", 2).commit();
        // Synchronized so that log lines added while the wait condition reads the list do not
        // corrupt it.
        List<String> logs = Collections.synchronizedList(new ArrayList<String>());
        LogChangeListener log = logs::add;
        LogUtil.addLogChangeListener(log);
        try {
            // The listener is removed in finally, so it cannot outlive this test even if the wait
            // fails.
            initSdk();
            waitFor(() -> logs.contains("Mintegral 设置 CCPA: 限制出售数据"));
        } finally {
            LogUtil.removeLogChangeListener(log);
        }
        assertTrue(logs.contains("Applovin 设置 CCPA: 限制出售数据"));
        assertTrue(logs.contains("Applovin 设置 GDPR: 限制出售数据"));
        assertTrue(logs.contains("pangle 设置 CCPA: 限制出售数据"));
        assertTrue(logs.contains("Chartboost 设置 CCPA: 限制出售数据"));
        assertTrue(logs.contains("Mintegral 设置 Gdpr: 限制出售数据"));
        // Every platform template except VUNGLE must report itself initialised.
        for (PlatformTemplate platform : PlatformTemplate.values()) {
            assertEquals(platform.name(), platform != PlatformTemplate.VUNGLE, platform.isInit());
        }
        // The first request the test server recorded is the init call. Its tokens include one for
        // platform 3 and the chartboost app id, and its platform list carries pangle's sdk
        // version.
        JsonObject init = server.getRequests().get(0);
        String tokens = init.getAsJsonArray("tokens").toString();
        assertTrue(tokens, tokens.contains("\"id\":\"3\",\"token\":\"") && tokens.contains("chartboost_app_id"));
        assertTrue(init.getAsJsonArray("platforms").toString().contains("\"name\":\"pangle\",\"sdk_version\":\"0.0.0-standin\""));
    }

    @Test
    public void disabledPlatformOrOneWithoutAdapterFails() {
        // Blanking pangle_appid disables pangle. AdMob then fails with GET_PLATFORM_AD_ERROR, and
        // Vungle and Pangle fail with PLATFORM_IS_NOT_ENABLE; with every entry failed, the space
        // reports ALL_PLATFORM_AD_FAIL_ERROR.
        setMetaData("pangle_appid", "");
        initSdk();
        AdStrategySpace space = new Gson().fromJson("{\"id\":\"t1\",\"type\":\"1\",\"pre_load\":\"1\",\"request_count\":3,"
                + "\"sort\":[{\"id\":\"1\",\"unit_id\":\"admob_inter_t\"},{\"id\":\"9\",\"unit_id\":\"vungle_inter_t\"},"
                + "{\"id\":\"4\",\"unit_id\":\"pangle_inter_t\"}],\"bidding\":[]}", AdStrategySpace.class);
        for (PlatformAdEntity platformAd : space.getSort()) {
            AdStrategyListenerManager.getInstance().addPlatFormAdListener(platformAd.getUnit_id(), AdTypeEnum.INTERSTITIALAD, platformListener);
        }
        AdStrategyListenerManager.getInstance().setAndroidListener("t1", listener);
        // updata starts the new space's load itself, so the unit and space listeners are
        // registered before the call.
        AdStrategyPoolManager.getInstance().updata(new ArrayList<>(Collections.singletonList(space)), 3006);
        waitFor(() -> callbacks.contains("failedToLoad:t1:" + ForErrorType.ALL_PLATFORM_AD_FAIL_ERROR.getCode()));
        assertTrue(callbacks.contains("p-failedToLoad:admob_inter_t:" + ForErrorType.GET_PLATFORM_AD_ERROR.getCode()));
        assertTrue(callbacks.contains("p-failedToLoad:vungle_inter_t:" + ForErrorType.PLATFORM_IS_NOT_ENABLE.getCode()));
        assertTrue(callbacks.contains("p-failedToLoad:pangle_inter_t:" + ForErrorType.PLATFORM_IS_NOT_ENABLE.getCode()));
    }

    @Test
    public void failedLoadIsNotRetriedBeforeItsFailInterval() {
        initSdk();
        // The no-fill unit belongs to space 1006. A second load inside its fail interval reports
        // NOT_THE_SPECIFIED_TIME instead of loading again.
        AdStrategyListenerManager.getInstance().addPlatFormAdListener("mtg_inter_nofill", AdTypeEnum.INTERSTITIALAD, platformListener);
        FORADS.loadAd(new String[]{"1006"}, listener);
        waitFor(() -> callbacks.contains("p-failedToLoad:mtg_inter_nofill:" + ForErrorType.NO_FILL.getCode()));
        settle();
        FORADS.loadAd(new String[]{"1006"}, listener);
        waitFor(() -> callbacks.contains("p-failedToLoad:mtg_inter_nofill:" + ForErrorType.NOT_THE_SPECIFIED_TIME.getCode()));
    }
}
