/*
 * Stand-in for the Fyber Marketplace SDK, which cannot be had here (see README): a network that
 * fills.
 */
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public class InneractiveAdSpot {
    private InneractiveUnitController unitController;
    private RequestListener requestListener;
    private volatile boolean ready;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    public void addUnitController(InneractiveUnitController controller) {
        unitController = controller;
        controller.adSpot = this;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return unitController;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    /**
     * Fills the spot on the main looper once the SDK is initialised.
     */
    public void requestAd(InneractiveAdRequest request) {
        // Every request fills here once an app id has been set; the Fyber SDK instead asks its ad
        // server and can report no fill.
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = InneractiveAdManager.isInitialized();
            if (ready) {
                requestListener.onInneractiveSuccessfulAdRequest(this);
            } else {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.SDK_NOT_INITIALIZED);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    void shown() {
        ready = false;
    }

    public void destroy() {
        ready = false;
    }
}
