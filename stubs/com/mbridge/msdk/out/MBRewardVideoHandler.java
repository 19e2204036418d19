/*
 * Stand-in for the Mintegral SDK, which cannot be had here (see README): a network that fills.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;

public class MBRewardVideoHandler {
    protected final MBridgeIds ids;
    private RewardVideoListener listener;
    private volatile boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the campaign, then its video, on the main looper once the SDK is initialised.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!MBridgeSDK.isInitialized()) {
                listener.onVideoLoadFail(ids, "sdk not initialized");
                return;
            }
            listener.onLoadSuccess(ids);
            ready = true;
            listener.onVideoLoadSuccess(ids);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The viewer watches the video to its end and closes it with the reward.
     */
    public void show() {
        if (!ready) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onShowFail(ids, "no video ready"));
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow(ids);
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true, "reward", "1"));
        });
    }
}
