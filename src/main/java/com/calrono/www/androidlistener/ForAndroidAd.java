package com.calrono.www.androidlistener;

import com.google.gson.Gson;

/**
 * An ad space as the app sees it in a callback, with the platform ad it concerns, if any.
 */
public class ForAndroidAd {
    private String id;
    private String adType;
    private String platform;
    private String platformPosId;
    private String ecpm;

    public ForAndroidAd(String id, String adType, String platform, String platformPosId, String ecpm) {
        this.id = id;
        this.adType = adType;
        this.platform = platform;
        this.platformPosId = platformPosId;
        this.ecpm = ecpm;
    }

    public String getId() {
        return id;
    }

    public String getAdType() {
        return adType;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
