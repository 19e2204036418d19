/*
 * Stand-in for the Chartboost SDK, which cannot be had here (see README): a network that fills.
 */
package com.chartboost.sdk.events;

public class ShowError {
    public static final int NO_CACHED_AD = 1;

    private final int code;

    public ShowError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ShowError: " + code;
    }
}
