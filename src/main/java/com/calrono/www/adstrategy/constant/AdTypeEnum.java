package com.calrono.www.adstrategy.constant;

/**
 * Ad types as the server names them by id. The suffix names a platform's adapter class for the
 * type, e.g. PangleRewardedAd.
 */
public enum AdTypeEnum {
    INTERSTITIALAD("1", "InterstitialAd"),
    BUTTONAD("2", "ButtonAd"),
    REWARDEDAD("3", "RewardedAd"),
    BANNERAD("4", "BannerAd"),
    NATIVEAD("5", "NativeAd"),
    UNKOWN("0", "UnkownAd");

    private final String id;
    private final String adapterSuffix;

    AdTypeEnum(String id, String adapterSuffix) {
        this.id = id;
        this.adapterSuffix = adapterSuffix;
    }

    public String getId() {
        return id;
    }

    public String getAdapterSuffix() {
        return adapterSuffix;
    }

    public static AdTypeEnum getById(String id) {
        for (AdTypeEnum type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return UNKOWN;
    }
}
