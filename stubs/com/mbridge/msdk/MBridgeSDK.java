/*
 * Stand-in for the Mintegral SDK, which cannot be had here (see README): a network that fills.
 */
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private static volatile boolean initialized;
    private boolean doNotTrack;
    private int consentStatus = -1;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * Succeeds on the main looper when both the app id and the app key are given.
     */
    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = !isEmpty(configuration.get("appId")) && !isEmpty(configuration.get("appKey"));
            if (initialized) {
                listener.onInitSuccess();
            } else {
                listener.onInitFail("app id and app key are needed");
            }
        });
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public void setDoNotTrackStatus(boolean doNotTrack) {
        this.doNotTrack = doNotTrack;
    }

    public void setConsentStatus(Context context, int consentStatus) {
        this.consentStatus = consentStatus;
    }
}
