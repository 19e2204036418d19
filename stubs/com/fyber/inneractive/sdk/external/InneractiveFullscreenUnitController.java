/*
 * Stand-in for the Fyber Marketplace SDK, which cannot be had here (see README): a network that
 * fills.
 */
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener eventsListener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;
    private InneractiveFullscreenVideoContentController contentController;

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
        contentController = controller;
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        eventsListener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        rewardedListener = listener;
    }

    /**
     * Plays the spot's ad to its end on the main looper; a rewarded listener hears the reward.
     */
    public void show(Activity activity) {
        adSpot.shown();
        new Handler(Looper.getMainLooper()).post(() -> {
            eventsListener.onAdImpression(adSpot);
            if (rewardedListener != null) {
                rewardedListener.onAdRewarded(adSpot);
            }
            eventsListener.onAdDismissed(adSpot);
        });
    }
}
