package com.calrono.www.adstrategy.platforms;

/**
 * A network's bidder token, with its extra bidding data as JSON text.
 */
public class PlatformToken {
    private final String id;
    private final String token;
    private final String ext;

    public PlatformToken(String id, String token, String ext) {
        this.id = id;
        this.token = token;
        this.ext = ext;
    }
}
