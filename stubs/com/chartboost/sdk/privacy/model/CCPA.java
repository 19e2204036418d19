/*
 * Stand-in for the Chartboost SDK, which cannot be had here (see README): a network that fills.
 */
package com.chartboost.sdk.privacy.model;

public class CCPA extends DataUseConsent {
    public enum CCPA_CONSENT {
        OPT_IN_SALE,
        OPT_OUT_SALE
    }

    public CCPA(CCPA_CONSENT consent) {
        super(consent.name());
    }
}
