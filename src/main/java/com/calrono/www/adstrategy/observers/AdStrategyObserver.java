package com.calrono.www.adstrategy.observers;

import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;

import java.util.ArrayList;

/**
 * Hears each config the server sends, with the option code of its request.
 */
public interface AdStrategyObserver {
    void updata(ArrayList<AdStrategySpace> adStrategySpaces, int optionCode);
}
