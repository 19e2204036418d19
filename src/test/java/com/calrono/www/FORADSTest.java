/*
 * Exercises the public FORADS calls after the SDK is initialised: loading, checking, showing, eCPM
 * lookup and banner display. Each test checks the listener callbacks recorded as event:space
 * strings and the state left in the strategy pool. Tests start with initSdk and wait on
 * asynchronous results instead of assuming any finishing order. Banner tests read the activity's
 * content view, where the SDK's banner views are added and recognised by class name. Several tests
 * edit a space's sort list before loading to force one ordering or failure path.
 */
package com.calrono.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The app's calls of FORADS, run as an app runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class FORADSTest extends SdkTestSupport {

    /**
     * Returns the live space held by the pool, so edits made through it affect later loads.
     */
    private static AdStrategySpace space(String id) {
        return AdStrategyPoolManager.getInstance().getAdSpaceById(id);
    }

    /**
     * The banner views the SDK has added to the activity's content.
     */
    private static String banners(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        StringBuilder names = new StringBuilder();
        // Joins each child's full class name with spaces, so a test can find a network's banner
        // view by part of its package name.
        for (int i = 0; i < content.getChildCount(); i++) {
            names.append(content.getChildAt(i).getClass().getName()).append(' ');
        }
        return names.toString();
    }

    @Test
    public void initThenLoadTwoSpaces() {
        initSdk();
        FORADS.loadAd(new String[]{"1001", "1002"}, listener);
        // Both spaces load independently. The settle and the counts after the wait make sure
        // neither space reports loaded a second time.
        waitFor(() -> callbacks.contains("loaded:1001") && callbacks.contains("loaded:1002"));
        settle();
        assertEquals(1, count("loaded:1001"));
        assertEquals(1, count("loaded:1002"));
    }

    @Test
    public void spaceWithoutPreLoadWaitsForTheAppsLoad() {
        initSdk();
        // Space 1005 is not preloaded by init, so it stays empty until the app asks for it.
        assertFalse(FORADS.isLoaded("1005"));
        FORADS.loadAd(new String[]{"1005"}, listener);
        waitFor(() -> callbacks.contains("loaded:1005"));
        assertTrue(FORADS.isLoaded("1005"));
    }

    @Test
    public void isLoadedAndEcpmFollowTheFirstReadyAd() {
        initSdk();
        assertTrue(FORADS.isLoaded("1001"));
        // The eCPM comes from the first ready ad, 3.5 for space 1001. Space 1003 answers "0", and
        // the unknown id answers null while isLoaded is false for it.
        assertEquals("3.5", FORADS.fetchAdEcpm("1001"));
        assertEquals("0", FORADS.fetchAdEcpm("1003"));
        assertFalse(FORADS.isLoaded("nope"));
        assertNull(FORADS.fetchAdEcpm("nope"));
    }

    @Test
    public void showInterstitialThenItLoadsAgain() {
        initSdk();
        // After an interstitial closes, the space loads again, so the test expects both the close
        // and a fresh loaded callback, with display coming before close.
        FORADS.displayAd("1001", listener, activity);
        waitFor(() -> callbacks.contains("closed:1001") && callbacks.contains("loaded:1001"));
        assertTrue(callbacks.indexOf("displayed:1001") < callbacks.indexOf("closed:1001"));
        waitFor(() -> FORADS.isLoaded("1001"));
    }

    @Test
    public void showRewardedReportsRewardBetweenDisplayAndClose() {
        initSdk();
        FORADS.displayAd("1002", listener, activity);
        waitFor(() -> callbacks.contains("closed:1002"));
        // The reward string carries the space id, the network name and the unit id, and it must
        // fall strictly between display and close.
        String reward = "reward:1002:CHARTBOOST:cb_reward_1";
        assertTrue(callbacks.toString(), callbacks.indexOf("displayed:1002") < callbacks.indexOf(reward));
        assertTrue(callbacks.indexOf(reward) < callbacks.indexOf("closed:1002"));
        assertEquals("cb_reward_1", displayedAd.getUnit_id());
        assertEquals("1002", displayedAd.getAdSpaceId());
        // The displayed ad seen by the listener carries its unit and space ids. The pool holds no
        // displayed ad once that ad has closed.
        assertNull(AdStrategyPoolManager.getInstance().getDisplayedAd());
        waitFor(() -> FORADS.isLoaded("1002"));
    }

    @Test
    public void showingAnUnknownOrUnloadedSpaceFails() {
        initSdk();
        // An unknown id fails with AD_CAN_NOT_FIND and a known space with nothing loaded fails
        // with NO_AD_VALID. Both failures are already recorded when displayAd returns.
        FORADS.displayAd("nope", listener, activity);
        FORADS.displayAd("1005", listener, activity);
        assertTrue(callbacks.contains("failedToDisplay:nope:" + ForErrorType.AD_CAN_NOT_FIND.getCode()));
        assertTrue(callbacks.contains("failedToDisplay:1005:" + ForErrorType.NO_AD_VALID.getCode()));
    }

    @Test
    public void everyGroupFailingReportsAllPlatformsFailedOnce() {
        initSdk();
        FORADS.loadAd(new String[]{"1006"}, listener);
        // All entries of space 1006 fail, so the space reports ALL_PLATFORM_AD_FAIL_ERROR exactly
        // once, and each entry is left FAILED with the no-fill code in its JSON.
        String failed = "failedToLoad:1006:" + ForErrorType.ALL_PLATFORM_AD_FAIL_ERROR.getCode();
        waitFor(() -> callbacks.contains(failed));
        settle();
        assertEquals(1, count(failed));
        for (PlatformAdEntity platformAd : space("1006").getSort()) {
            assertEquals(PlatformAdStateEnum.FAILED, platformAd.getState());
            assertTrue(platformAd.toString(), platformAd.toString().contains(NO_FILL));
        }
    }

    /**
     * The failure_code field exactly as it appears in an entry's toString JSON, quoted code
     * included.
     */
    private static final String NO_FILL = "\"failure_code\":\"" + ForErrorType.NO_FILL.getCode() + "\"";

    /**
     * An entry that already holds an ad ends its window, and the next group is loaded once.
     */
    @Test
    public void availableEntryEndingItsWindowStartsTheNextGroupOnce() {
        initSdk();
        // A load-fill time of now makes the first entry count as already holding an ad. The load
        // reports the space as loaded while the second entry is still tried, and that entry ends
        // FAILED with no fill.
        space("1006").getSort().get(0).setLoadFillTime(System.currentTimeMillis());
        FORADS.loadAd(new String[]{"1006"}, listener);
        waitFor(() -> callbacks.contains("loaded:1006") && space("1006").getSort().get(1).getState() == PlatformAdStateEnum.FAILED);
        settle();
        assertTrue(space("1006").getSort().get(1).toString().contains(NO_FILL));
    }

    /**
     * A null entry in the config's sort list is passed over, and the ad after it is reported.
     */
    @Test
    public void nullSortEntryLeavesTheAvailableAdReported() {
        initSdk();
        // A null is inserted ahead of the real entries. The first load must still report 1001, and
        // the later singleLoad, under its own load id and starting at index 4, must report loaded
        // exactly once.
        space("1001").getSort().add(0, null);
        FORADS.loadAd(new String[]{"1001"}, listener);
        waitFor(() -> callbacks.contains("loaded:1001"));
        settle();
        callbacks.clear();
        space("1001").setLoadId("single");
        AdStrategyPoolManager.getInstance().singleLoad("1001", 4);
        waitFor(() -> !callbacks.isEmpty());
        assertEquals("[loaded:1001]", callbacks.toString());
    }

    @Test
    public void bannerShowsRotatesAndHides() {
        initSdk();
        // Banner display waits until all three banner entries of space 1003 are cached.
        waitFor(() -> space("1003").getCacheAdNum() == 3);
        FORADS.displayBanner("1003", activity);
        waitFor(() -> banners(activity).contains("gms.ads.AdView"));
        // After five seconds of looper time, the AdMob view must have been replaced by the
        // AppLovin view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> banners(activity).contains("AppLovinAdView"));
        assertFalse(banners(activity).contains("gms.ads.AdView"));
        FORADS.hideBanner("1003");
        waitFor(() -> !banners(activity).contains("AppLovinAdView"));
    }

    @Test
    public void bannerFollowsANewActivityAndLeavesWithIt() {
        initSdk();
        waitFor(() -> space("1003").getCacheAdNum() == 3);
        FORADS.displayBanner("1003", activity);
        waitFor(() -> banners(activity).contains("gms.ads.AdView"));
        // When a second activity is given the banner, the first activity loses it. Destroying the
        // second activity clears the space's banner activity and stops its rotation loop.
        ActivityController<FragmentActivity> nextController = Robolectric.buildActivity(FragmentActivity.class).setup();
        Activity next = nextController.get();
        FORADS.displayBanner("1003", next);
        waitFor(() -> banners(next).contains("AppLovinAdView") && !banners(activity).contains("gms.ads.AdView"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> banners(next).contains("gms.ads.AdView"));
        nextController.pause().stop().destroy();
        assertNull(space("1003").getBannerByActivity());
        assertFalse(space("1003").isBannerLoopStart());
    }

    @Test
    public void testSwitchBannerShowsTheChosenUnit() {
        initSdk();
        waitFor(() -> space("1003").getCacheAdNum() == 3);
        // testSwitchBanner shows the named unit, here the Facebook banner, and starts the rotation
        // loop.
        space("1003").testSwitchBanner(activity, "fb_banner_1");
        waitFor(() -> banners(activity).contains("facebook.ads.AdView"));
        assertTrue(space("1003").isBannerLoopStart());
    }

    @Test
    public void singleLoadTriesTheEntryAtItsStartIndex() {
        initSdk();
        // Starting at index 1 loads the second entry, fyber_reward_1, and leaves the first entry
        // unavailable.
        AdStrategyPoolManager.getInstance().singleLoad("1005", 1);
        waitFor(() -> PlatformAdPoolManager.getInstance().getAdPool().get("fyber_reward_1") != null
                && PlatformAdPoolManager.getInstance().getAdPool().get("fyber_reward_1").isLoaded());
        assertEquals(PlatformAdStateEnum.LOADED, space("1005").getSort().get(1).getState());
        assertFalse(space("1005").getSort().get(0).isAvailable());
    }
}
