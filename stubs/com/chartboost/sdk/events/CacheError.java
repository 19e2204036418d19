/*
 * Stand-in for the Chartboost SDK, which cannot be had here (see README): a network that fills.
 */
package com.chartboost.sdk.events;

public class CacheError {
    private final String message;

    public CacheError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "CacheError: " + message;
    }
}
