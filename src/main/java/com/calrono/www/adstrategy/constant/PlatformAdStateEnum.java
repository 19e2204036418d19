package com.calrono.www.adstrategy.constant;

/**
 * State of one platform ad: NONE before its first load and after it is closed.
 */
public enum PlatformAdStateEnum {
    NONE,
    LOADING,
    LOADED,
    FAILED,
    DISPLAYED
}
