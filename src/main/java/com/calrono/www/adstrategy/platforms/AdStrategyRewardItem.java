package com.calrono.www.adstrategy.platforms;

import com.calrono.www.androidlistener.ForAnroidRewardItem;

/**
 * A reward as an adapter reports it; it reaches the app as it is.
 */
public class AdStrategyRewardItem extends ForAnroidRewardItem {
}
