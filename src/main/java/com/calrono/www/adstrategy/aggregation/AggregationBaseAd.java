package com.calrono.www.adstrategy.aggregation;

import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;

/**
 * A pooled platform ad as the debug list edits it.
 */
public interface AggregationBaseAd {
    PlatformAdEntity getAd();

    default PlatformAdEntity getAggregationAdMode() {
        return getAd();
    }
}
