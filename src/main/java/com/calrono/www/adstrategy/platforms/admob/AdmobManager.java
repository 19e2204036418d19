package com.calrono.www.adstrategy.platforms.admob;

import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.ClazzUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Singleton manager for the Google Mobile Ads SDK.
 */
public class AdmobManager extends PlatformAdBaseManager {

    /**
     * The request every AdMob banner loads with; built in init() so this class loads without the
     * SDK.
     */
    public static AdRequest request;

    private AdmobManager() {
    }

    public static AdmobManager getInstance() {
        return AdmobManagerHolder.INSTANCE;
    }

    private static class AdmobManagerHolder {
        private static final AdmobManager INSTANCE = new AdmobManager();
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.google.android.gms.ads.MobileAds");
    }

    @Override
    public void init() {
        super.init();
        request = new AdRequest.Builder().build();
        MobileAds.initialize(ApplicationContext.getAppContext());
        isInit = true;
        PlatformTemplate.ADMOB.setInit(true);
    }
}
