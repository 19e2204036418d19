/*
 * Stand-in for the Pangle SDK, which cannot be had here (see README): a network that fills.
 */
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}
