/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here (see README): a network that
 * fills.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
