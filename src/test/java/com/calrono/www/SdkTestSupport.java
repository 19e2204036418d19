/*
 * Base class for Robolectric tests of the SDK. Before each test it starts a ConfigServer on a free
 * port that serves stubs/ad_spaces.json, and builds a resumed Activity. It also writes the SDK's
 * server URL, debug flag and one app id for each ad network into the app's manifest meta-data.
 * Tests then call initSdk or FORADS directly and pass listener, which writes each callback into
 * callbacks as a string. They use waitFor, which pumps the main looper, to wait for work on other
 * threads. After each test the SDK's singleton pool, static id set and listener maps are emptied,
 * so the next test starts from nothing.
 */
package com.calrono.www;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.calrono.server.ConfigServer;
import com.calrono.www.adstrategy.ads.AdStrategyBaseLoadTask;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.androidlistener.ForAndroidAd;
import com.calrono.www.androidlistener.ForAndroidListener;
import com.calrono.www.androidlistener.ForAnroidRewardItem;
import com.calrono.www.context.ApplicationContext;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * An app's activity with the SDK's settings in its manifest meta-data, the server stand-in on a
 * free port, and a listener that records each callback as "event:adSpaceId".
 */
public abstract class SdkTestSupport {
    protected ConfigServer server;
    protected ActivityController<Activity> controller;
    protected Activity activity;
    /**
     * The list is synchronized because the SDK's callbacks and the test thread may add and read at
     * the same time. Iterating, as Collections.frequency does, must still hold the list's own
     * lock, which count takes.
     */
    protected final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
    /**
     * What getDisplayedAd() gave while the app heard onAdDisplayed.
     */
    protected volatile PlatformAdEntity displayedAd;

    /**
     * Turns each callback into a string that tests check with contains or count. For example, a
     * failed load of space 1001 gives "failedToLoad:1001:" followed by the error type's code.
     */
    protected final ForAndroidListener listener = new ForAndroidListener() {
        @Override
        public void onAdLoaded(ForAndroidAd ad) {
            callbacks.add("loaded:" + ad.getId());
        }

        @Override
        public void onAdFailedToLoad(ForAndroidAd ad, ForErrorType errorType) {
            callbacks.add("failedToLoad:" + ad.getId() + ":" + errorType.getCode());
        }

        @Override
        public void onAdDisplayed(ForAndroidAd ad) {
            // Taken inside the callback, so a test can see what the pool reported as displayed at
            // that moment even if it changes later. The field is volatile so the test thread sees
            // the write.
            displayedAd = AdStrategyPoolManager.getInstance().getDisplayedAd();
            callbacks.add("displayed:" + ad.getId());
        }

        @Override
        public void onAdFailedToDisplay(ForAndroidAd ad, ForErrorType errorType) {
            callbacks.add("failedToDisplay:" + ad.getId() + ":" + errorType.getCode());
        }

        @Override
        public void onAdClicked(ForAndroidAd ad) {
            callbacks.add("clicked:" + ad.getId());
        }

        @Override
        public void onAdClosed(ForAndroidAd ad) {
            callbacks.add("closed:" + ad.getId());
        }

        @Override
        public void onUserEarnedReward(ForAnroidRewardItem rewardItem) {
            // A reward has no ForAndroidAd, so the entry joins getForPosId, the platform and
            // getPlatformPosId with colons.
            callbacks.add("reward:" + rewardItem.getForPosId() + ":" + rewardItem.getPlatform() + ":" + rewardItem.getPlatformPosId());
        }
    };

    @Before
    public void startApp() throws Exception {
        // Setting the system property sdk.log to any value sends Robolectric's log output to
        // standard out.
        if (System.getProperty("sdk.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        // Port 0 lets the server take a free port, which getPort reads back below.
        server = new ConfigServer(0, "stubs/ad_spaces.json");
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Each setMetaData call writes into the same Bundle, so a test can overwrite a key later,
        // as the server-down tests do with the URL.
        setMetaData("forads_server_url", "http://localhost:" + server.getPort());
        setMetaData("forads_debug", "true");
        // Every network gets a non-empty app id such as "admob-app". The AdColony stub refuses to
        // configure without one, and the Pangle stub fails init without one.
        for (String network : new String[]{"admob", "facebook", "applovin", "pangle", "mintegral", "chartboost", "fyber", "adcolony"}) {
            setMetaData(network + "_appid", network + "-app");
        }
        setMetaData("mintegral_sdkkey", "mintegral-key");
        setMetaData("chartboost_appsignature", "chartboost-signature");
        // These static flags outlive a test in the sandbox, so each test resets both to false.
        ApplicationContext.setGetConfigFromNetWokState(false);
        ApplicationContext.setInterruptUpdate(false);
    }

    /**
     * The SDK's singletons outlive a test in Robolectric's sandbox: stop the spaces' timers and
     * forget the load tasks and listeners registered in this test.
     */
    @After
    public void stopApp() throws Exception {
        server.stop();
        // Each space's banner timer is stopped and the space released before the pool is cleared.
        // Clearing the map alone would leave their threads running into the next test.
        for (AdStrategySpace space : AdStrategyPoolManager.getInstance().getAdSpacePool().values()) {
            space.stopScheduledBannerDisplay();
            space.release();
        }
        AdStrategyPoolManager.getInstance().getAdSpacePool().clear();
        // This static set would otherwise carry this test's entries into the next test.
        AdStrategyBaseLoadTask.inProcessingPlatformPosIds.clear();
        // The three maps are reached by reflection with setAccessible. Renaming any of these
        // fields makes getDeclaredField throw NoSuchFieldException in every test's teardown.
        for (String name : new String[]{"platformAdListeners", "androidListeners", "reportedLoadIds"}) {
            Field field = AdStrategyListenerManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(AdStrategyListenerManager.getInstance())).clear();
        }
    }

    protected void setMetaData(String key, String value) {
        // The shadow package manager returns its own PackageInfo here, so the Bundle changed below
        // is the meta-data the app reads.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // An app with no meta-data in its manifest has a null Bundle, so the first call creates
        // one.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        info.applicationInfo.metaData.putString(key, value);
    }

    /**
     * Inits the SDK and waits for the pool built from the stand-in's file.
     */
    protected void initSdk() {
        FORADS.init(activity);
        // Six is the number of spaces the server's file yields. The wait also needs 1001, 1002 and
        // 1004 to have an ad ready, so tests can display them at once.
        waitFor(() -> AdStrategyPoolManager.getInstance().getAdSpacePool().size() == 6
                && FORADS.isLoaded("1001") && FORADS.isLoaded("1002") && FORADS.isLoaded("1004"));
    }

    /**
     * Runs the main looper until the condition holds, while the SDK's threads work.
     */
    protected void waitFor(Callable<Boolean> condition) {
        // A condition still false after 10 seconds fails the test, and the message shows the
        // callbacks recorded so far.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out; callbacks: " + callbacks);
                }
                // Work posted to Robolectric's main looper, such as the stubs' fills and the
                // listener's callbacks, runs only when the test thread idles the looper. The loop
                // therefore idles on every pass and sleeps 5 ms to give other threads time.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // The AssertionError from fail is an Error, not an Exception, so it passes through
            // unwrapped. Other exceptions from the condition or from the sleep are rethrown as
            // AssertionErrors.
            throw new AssertionError(e);
        }
    }

    protected int count(String callback) {
        // Collections.frequency iterates the list, so it runs under the synchronized list's lock
        // to keep out concurrent adds.
        synchronized (callbacks) {
            return Collections.frequency(callbacks, callback);
        }
    }

    /**
     * Lets the SDK's threads and the main looper settle for a while.
     */
    protected void settle() {
        long end = System.currentTimeMillis() + 300;
        // Waits about 300 ms of wall-clock time while still pumping the main looper, which a plain
        // sleep would not do.
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
