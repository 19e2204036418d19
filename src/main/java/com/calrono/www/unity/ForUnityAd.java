/*
 * Collects an ad space's platform, bid, type, position id and optional error through setters and
 * serialises them with Gson for the Unity side.
 */
package com.calrono.www.unity;

import com.google.gson.Gson;

/**
 * An ad space as the Unity side reads it; toString gives its JSON.
 */
public class ForUnityAd {
    private String platformId;
    private String platformDesc;
    private String bid;
    private String adType;
    private String positionId;
    private ForError error;

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setPlatformDesc(String platformDesc) {
        this.platformDesc = platformDesc;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setError(ForError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // Gson serialises the runtime object, so subclasses such as ForUnityButtonAd also get
        // their own fields written; null fields, like an absent error, are left out.
        return new Gson().toJson(this);
    }
}
