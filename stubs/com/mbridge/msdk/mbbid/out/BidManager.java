/*
 * Stand-in for the Mintegral SDK, which cannot be had here (see README): a network that fills.
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import java.util.UUID;

public class BidManager {
    private static final String BUYER_UID = UUID.randomUUID().toString();

    /**
     * This install's token for header bidding.
     */
    public static String getBuyerUid(Context context) {
        return BUYER_UID;
    }
}
