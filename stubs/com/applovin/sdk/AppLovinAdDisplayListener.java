/*
 * Stand-in for the AppLovin SDK, which cannot be had here (see README): a network that fills.
 */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
