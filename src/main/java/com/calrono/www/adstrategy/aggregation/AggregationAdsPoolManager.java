/*
 * A single-constant enum that hands aggregation callers the pool map owned by
 * PlatformAdPoolManager.
 */
package com.calrono.www.adstrategy.aggregation;

import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;

import java.util.Map;

/**
 * The pooled platform ads, by unit id.
 */
public enum AggregationAdsPoolManager {
    INSTANCE;

    public Map<String, PlatformAdBase> getAdpool() {
        return PlatformAdPoolManager.getInstance().getAdPool();
    }
}
