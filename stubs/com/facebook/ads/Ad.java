/*
 * Stand-in for the Facebook Audience Network SDK, which cannot be had here (see README): a
 * network that fills.
 */
package com.facebook.ads;

public interface Ad {
}
