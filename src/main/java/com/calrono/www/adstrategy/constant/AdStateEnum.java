package com.calrono.www.adstrategy.constant;

/**
 * State of an ad space.
 */
public enum AdStateEnum {
    LOADING,
    DISPLAYED
}
