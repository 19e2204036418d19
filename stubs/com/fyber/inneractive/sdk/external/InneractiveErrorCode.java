/*
 * Stand-in for the Fyber Marketplace SDK, which cannot be had here (see README): a network that
 * fills.
 */
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode {
    SDK_NOT_INITIALIZED
}
