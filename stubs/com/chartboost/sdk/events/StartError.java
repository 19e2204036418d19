/*
 * Stand-in for the Chartboost SDK, which cannot be had here (see README): a network that fills.
 */
package com.chartboost.sdk.events;

public class StartError {
    private final String message;

    public StartError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "StartError: " + message;
    }
}
