/*
 * Stand-in for the Chartboost SDK, which cannot be had here (see README): a network that fills.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.ArrayList;
import java.util.List;

public class Chartboost {
    private static volatile boolean sdkStarted;
    private static final List<DataUseConsent> consents = new ArrayList<>();

    /**
     * Starts on the main looper; an app id and signature are both needed.
     */
    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            sdkStarted = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
            callback.onStartCompleted(sdkStarted ? null : new StartError("app id and app signature are needed"));
        });
    }

    public static boolean isSdkStarted() {
        return sdkStarted;
    }

    public static String getSDKVersion() {
        return "0.0.0-standin";
    }

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        consents.add(consent);
    }
}
