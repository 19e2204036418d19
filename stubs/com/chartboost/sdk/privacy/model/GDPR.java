/*
 * Stand-in for the Chartboost SDK, which cannot be had here (see README): a network that fills.
 */
package com.chartboost.sdk.privacy.model;

public class GDPR extends DataUseConsent {
    public enum GDPR_CONSENT {
        BEHAVIORAL,
        NON_BEHAVIORAL
    }

    public GDPR(GDPR_CONSENT consent) {
        super(consent.name());
    }
}
