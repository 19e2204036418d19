package com.calrono.www;

import android.app.Activity;

import com.calrono.www.androidlistener.ForAndroidListener;
import com.calrono.www.logical.FORADSSDKLogical;

/**
 * What an app calls. init first, with the app's activity; the SDK's server is the manifest
 * meta-data "forads_server_url", each network's app id the meta-data "&lt;network&gt;_appid".
 */
public class FORADS {

    public static void init(Activity activity) {
        FORADSSDKLogical.init(activity);
    }

    /**
     * Loads the ad spaces; the listener hears their load and later their show.
     */
    public static void loadAd(String[] ids, ForAndroidListener listener) {
        FORADSSDKLogical.loadAd(ids, listener);
    }

    public static void displayAd(String id, ForAndroidListener listener, Activity activity) {
        FORADSSDKLogical.displayAd(id, listener, activity);
    }

    public static boolean isLoaded(String id) {
        return FORADSSDKLogical.isLoaded(id);
    }

    /**
     * The eCPM of the space's first ready ad, or null for an unknown id.
     */
    public static String fetchAdEcpm(String id) {
        return FORADSSDKLogical.fetchAdEcpm(id);
    }

    public static void displayBanner(String id, Activity activity) {
        FORADSSDKLogical.displayBanner(id, activity);
    }

    public static void hideBanner(String id) {
        FORADSSDKLogical.hideBanner(id);
    }
}
