package com.calrono.www.adstrategy.platforms;

/**
 * The bid an ad space already holds, sent with its config request.
 */
public class AdBidRequestInfo {
    private String platformsId;
    private String unit_id;
    private String ecpm;

    public void setPlatformsId(String platformsId) {
        this.platformsId = platformsId;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }
}
