package com.calrono.www.adstrategy.manager;

import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 渠道广告池: one adapter per unit id, shared by every ad space that lists the unit.
 */
public class PlatformAdPoolManager {

    private final Map<String, PlatformAdBase> adPool = new ConcurrentHashMap<>();

    private PlatformAdPoolManager() {
    }

    public static PlatformAdPoolManager getInstance() {
        return PlatformAdPoolManagerHolder.INSTANCE;
    }

    private static class PlatformAdPoolManagerHolder {
        private static final PlatformAdPoolManager INSTANCE = new PlatformAdPoolManager();
    }

    /**
     * Starts an empty pool for a new config.
     */
    public void init() {
        adPool.clear();
    }

    public Map<String, PlatformAdBase> getAdPool() {
        return adPool;
    }

    public void addAd2Pool(String unitId, AdTypeEnum adType, PlatformAdBase platformAd) {
        adPool.put(unitId, platformAd);
    }

    /**
     * The pooled adapter of the unit, when its ad type and platform match as well.
     */
    public PlatformAdBase getAdByPlatFormPosId(String unitId, AdTypeEnum adType, PlatformTemplate platform) {
        PlatformAdBase platformAd = unitId == null ? null : adPool.get(unitId);
        if (platformAd != null && platformAd.getAd().getAdType() == adType && platformAd.getAd().getPlatform() == platform) {
            return platformAd;
        }
        return null;
    }
}
