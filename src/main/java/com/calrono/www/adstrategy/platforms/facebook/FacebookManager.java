/*
 * Manages the Audience Network SDK as one process-wide instance. isSdkValid checks by class name
 * whether the SDK is linked, and init starts it with the app's Application, then marks both isInit
 * and the FACEBOOK template entry as initialised.
 */
package com.calrono.www.adstrategy.platforms.facebook;

import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.ClazzUtils;
import com.facebook.ads.AudienceNetworkAds;

/**
 * Singleton manager for the Facebook Audience Network SDK.
 */
public class FacebookManager extends PlatformAdBaseManager {

    private FacebookManager() {
    }

    public static FacebookManager getInstance() {
        return FacebookManagerHolder.INSTANCE;
    }

    private static class FacebookManagerHolder {
        private static final FacebookManager INSTANCE = new FacebookManager();
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.facebook.ads.AudienceNetworkAds");
    }

    @Override
    public void init() {
        super.init();
        AudienceNetworkAds.initialize(ApplicationContext.getAppContext());
        // Marked initialised as soon as initialize returns; no result from the SDK is checked
        // here.
        isInit = true;
        PlatformTemplate.FACEBOOK.setInit(true);
    }
}
