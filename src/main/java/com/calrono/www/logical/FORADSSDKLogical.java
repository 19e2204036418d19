/*
 * Implements the SDK's public operations over static state. init must run first: it records the
 * activity, debug flag and preferences, joins lifecycle tracking, builds the pool and platforms
 * and requests config. Load and display calls first register the app's listener per ad space id in
 * AdStrategyListenerManager, then hand the ids to AdStrategyPoolManager, while status queries read
 * the pooled AdStrategySpace. SharedPreferencesHelper stores typed values for the rest of the SDK.
 */
package com.calrono.www.logical;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.http.AdStrategyHttpAgency;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.adstrategy.platforms.AdRequestInfo;
import com.calrono.www.adstrategy.platforms.PlatformManagerOfFactory;
import com.calrono.www.androidlistener.ForAndroidListener;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;

/**
 * The SDK's logic behind FORADS.
 */
public class FORADSSDKLogical {
    /**
     * Manifest meta-data that turns debug mode on with "true".
     */
    public static final String DEBUG_META_DATA = "forads_debug";

    /**
     * Null until init runs, so getSharedPreferencesHelper returns null before then.
     */
    private static SharedPreferencesHelper sharedPreferencesHelper;

    public static SharedPreferencesHelper getSharedPreferencesHelper() {
        return sharedPreferencesHelper;
    }

    /**
     * Joins the parts and asks the server for the first config (3001); the pool is built and first
     * loads start when it arrives.
     */
    public static void init(Activity activity) {
        // Must come first: platform managers read the Application through
        // ApplicationContext.getAppContext, which is null without an activity.
        ApplicationContext.setActivity(activity);
        // Only the text "true" enables debug; a manifest boolean true also reads as "true", and a
        // missing key gives null and leaves debug off.
        ApplicationContext.setIsDebug("true".equals(FtUtil.getAppStringMetaData(activity, DEBUG_META_DATA)));
        sharedPreferencesHelper = new SharedPreferencesHelper(activity.getApplicationContext());
        // Registering also resets the created-activity count to one for this activity.
        ForadsApplication.getInstance().register(activity);
        AdStrategyPoolManager.getInstance().init();
        // Platforms initialise before getConfig, which sends their integrated list and tokens.
        PlatformManagerOfFactory.getInstance().initPlatforms(activity);
        LogUtil.sendMessageReceiver("FORADS init, debug: " + ApplicationContext.isIsDebug());
        AdStrategyHttpAgency.getInstance().getConfig(new ArrayList<AdRequestInfo>(),
                PlatformManagerOfFactory.getInstance().getIntegratedPlatforms(),
                PlatformManagerOfFactory.getInstance().getAllPlatformsTokens(), 3001, "");
    }

    public static void loadAd(String[] ids, ForAndroidListener listener) {
        // A null array is ignored: no listener is set and nothing loads.
        if (ids == null) {
            return;
        }
        // Listeners are set before the load starts, so callbacks the load fires find them.
        for (String id : ids) {
            AdStrategyListenerManager.getInstance().setAndroidListener(id, listener);
        }
        AdStrategyPoolManager.getInstance().load(ids, "1");
    }

    public static void displayAd(String id, ForAndroidListener listener, Activity activity) {
        AdStrategyListenerManager.getInstance().setAndroidListener(id, listener);
        AdStrategyPoolManager.getInstance().display(id, activity);
    }

    public static boolean isLoaded(String id) {
        AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(id);
        // An unknown id reads as not loaded rather than failing.
        return adStrategySpace != null && adStrategySpace.isLoaded();
    }

    public static String fetchAdEcpm(String id) {
        AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(id);
        // Null for an unknown id.
        return adStrategySpace == null ? null : adStrategySpace.fetchAdEcpm();
    }

    public static void displayBanner(String id, Activity activity) {
        // Unlike displayAd, registers no listener for the id.
        AdStrategyPoolManager.getInstance().display(id, activity);
    }

    public static void hideBanner(String id) {
        AdStrategyPoolManager.getInstance().hideBanner(id);
    }

    /**
     * Typed values in the SDK's shared preferences; the type follows the default value.
     */
    public static class SharedPreferencesHelper {
        private final SharedPreferences sharedPreferences;

        SharedPreferencesHelper(Context context) {
            sharedPreferences = context.getSharedPreferences("forads_sdk", Context.MODE_PRIVATE);
        }

        /**
         * The default's type picks the getter: Integer and Boolean use getInt and getBoolean,
         * anything else is read as a string through toString, e.g. a Long default 5 is looked up
         * with default "5".
         */
        public Object getSharedPreference(String key, Object defaultValue) {
            if (defaultValue instanceof Integer) {
                return sharedPreferences.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
            }
            return sharedPreferences.getString(key, defaultValue == null ? null : defaultValue.toString());
        }

        /**
         * Mirrors getSharedPreference: anything but Integer and Boolean is stored as its toString,
         * so it must be read back with a default of another type.
         */
        public void put(String key, Object value) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                editor.putString(key, value == null ? null : value.toString());
            }
            // apply writes to disk in the background; later reads already see the new value.
            editor.apply();
        }
    }
}
