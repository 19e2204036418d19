/*
 * Stand-in for the Facebook Audience Network SDK, which cannot be had here (see README): a
 * network that fills.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
