package com.calrono.www.unity;

/**
 * A native ad space, with its native ad as JSON text.
 */
public class ForUnityNativeAd extends ForUnityAd {
    private String nativeAd;

    public void setNativeAd(String nativeAd) {
        this.nativeAd = nativeAd;
    }
}
