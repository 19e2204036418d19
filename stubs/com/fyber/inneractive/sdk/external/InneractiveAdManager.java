/*
 * Stand-in for the Fyber Marketplace SDK, which cannot be had here (see README): a network that
 * fills.
 */
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    private static volatile String appId;

    public static void initialize(Context context, String appId) {
        InneractiveAdManager.appId = appId;
    }

    static boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }
}
