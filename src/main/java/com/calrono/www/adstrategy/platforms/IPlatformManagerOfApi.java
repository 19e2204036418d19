package com.calrono.www.adstrategy.platforms;

import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;

/**
 * One ad network's SDK.
 */
public interface IPlatformManagerOfApi {
    boolean isSdkValid();

    boolean isEnable();

    void init();

    /**
     * The network's adapter for the entity's ad type, or null where the network has none.
     */
    PlatformAdBase createAd(PlatformAdEntity ad);
}
