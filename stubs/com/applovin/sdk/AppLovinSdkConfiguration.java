/*
 * Stand-in for the AppLovin SDK, which cannot be had here (see README): a network that fills.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{version=" + AppLovinSdk.VERSION + "}";
    }
}
