package com.calrono.www.adstrategy.ads.platformAds;

/**
 * A platform that bids for an ad space, as the config lists it under "bidding".
 */
public class PlatformBidAdConfig {
    protected String id;

    public String getId() {
        return id;
    }
}
