package com.calrono.www.adstrategy.platforms;

import android.app.Activity;

import com.calrono.www.adstrategy.aggregation.AggregationBaseAd;
import com.calrono.www.context.ForadsApplication;

/**
 * One network ad unit as the ad spaces use it.
 */
public interface IPlatformAdOfApi extends ForadsApplication.LifecycleCallback, AggregationBaseAd {
    void load(String adspaceId);

    void display(String adSpaceId, Activity currentContextActivity);

    void hideBanner(String adSpaceId);

    boolean isLoaded();
}
