/*
 * Stand-in for the AppLovin SDK, which cannot be had here (see README): a network that fills.
 */
package com.applovin.sdk;

import java.util.UUID;

public class AppLovinAdService {
    private final String bidToken = UUID.randomUUID().toString();

    /**
     * This install's token for header bidding.
     */
    public String getBidToken() {
        return bidToken;
    }
}
