/*
 * Stand-in for the Mintegral SDK, which cannot be had here (see README): a network that fills.
 */
package com.mbridge.msdk.out;

import android.content.Context;

/**
 * The rewarded video won by a bid; it loads with the bid's payload.
 */
public class MBBidRewardVideoHandler extends MBRewardVideoHandler {

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String payload) {
        load();
    }

    public boolean isBidReady() {
        return isReady();
    }

    public void showFromBid() {
        show();
    }
}
