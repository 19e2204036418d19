/*
 * Stand-in for the Mintegral SDK, which cannot be had here (see README): a network that fills.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeIds;

public class MBNewInterstitialHandler {
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private volatile boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the campaign, then its resources, on the main looper once the SDK is initialised.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!MBridgeSDK.isInitialized()) {
                listener.onResourceLoadFail(ids, "sdk not initialized");
                return;
            }
            listener.onLoadCampaignSuccess(ids);
            ready = true;
            listener.onResourceLoadSuccess(ids);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onShowFail(ids, "no ad ready"));
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, null);
        });
    }
}
