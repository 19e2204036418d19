/*
 * Manages the Fyber Marketplace SDK as one process-wide instance. isSdkValid checks by class name
 * whether the SDK is linked, and init starts it with the app's Application and the base manager's
 * initKey, then marks isInit and the FYBER template entry.
 */
package com.calrono.www.adstrategy.platforms.fyber;

import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.ClazzUtils;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;

/**
 * Singleton manager for the Fyber Marketplace SDK.
 */
public class FyberManager extends PlatformAdBaseManager {

    private FyberManager() {
    }

    public static FyberManager getInstance() {
        return FyberManagerHolder.INSTANCE;
    }

    private static class FyberManagerHolder {
        private static final FyberManager INSTANCE = new FyberManager();
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.fyber.inneractive.sdk.external.InneractiveAdManager");
    }

    @Override
    public void init() {
        super.init();
        // getAppContext is null unless an activity was set beforehand, as FORADSSDKLogical.init
        // does before it initialises the platforms.
        InneractiveAdManager.initialize(ApplicationContext.getAppContext(), initKey);
        isInit = true;
        PlatformTemplate.FYBER.setInit(true);
    }
}
