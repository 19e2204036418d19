/*
 * Stand-in for the Fyber Marketplace SDK, which cannot be had here (see README): a network that
 * fills.
 */
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullscreenAdEventsListener {
    void onAdImpression(InneractiveAdSpot adSpot);

    void onAdClicked(InneractiveAdSpot adSpot);

    void onAdWillOpenExternalApp(InneractiveAdSpot adSpot);

    void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError adDisplayError);

    void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot);

    void onAdDismissed(InneractiveAdSpot adSpot);
}
