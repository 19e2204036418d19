/*
 * Stand-in for the Chartboost SDK, which cannot be had here (see README): a network that fills.
 */
package com.chartboost.sdk.privacy.model;

public abstract class DataUseConsent {
    private final String consent;

    protected DataUseConsent(String consent) {
        this.consent = consent;
    }

    public String getConsent() {
        return consent;
    }
}
