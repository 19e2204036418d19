/*
 * Stand-in for the AdColony SDK, which cannot be had here (see README): a network that fills.
 */
package com.adcolony.sdk;

public class AdColonyAdOptions {
}
