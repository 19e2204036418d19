/*
 * Manages the AdColony SDK as one process-wide instance. isSdkValid checks by class name whether
 * the SDK is linked, and init configures it with the app's Application and the base manager's
 * initKey, recording the outcome in both isInit and the ADCOLONY template entry.
 */
package com.calrono.www.adstrategy.platforms.adcolony;

import com.adcolony.sdk.AdColony;
import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.ClazzUtils;

/**
 * Singleton manager for the AdColony SDK; its adapters request ads only once it is configured.
 */
public class AdColonyManager extends PlatformAdBaseManager {

    private AdColonyManager() {
    }

    public static AdColonyManager getInstance() {
        return AdColonyManagerHolder.INSTANCE;
    }

    private static class AdColonyManagerHolder {
        private static final AdColonyManager INSTANCE = new AdColonyManager();
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.adcolony.sdk.AdColony");
    }

    @Override
    public void init() {
        super.init();
        // configure's boolean result becomes isInit, so a failed configure leaves the platform
        // marked uninitialised; getAppContext is null unless an activity was set first.
        isInit = AdColony.configure(ApplicationContext.getAppContext(), initKey);
        PlatformTemplate.ADCOLONY.setInit(isInit);
    }
}
