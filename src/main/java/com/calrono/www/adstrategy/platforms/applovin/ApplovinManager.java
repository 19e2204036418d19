/*
 * Singleton that prepares the AppLovin SDK for the ad strategy layer and reports whether the SDK
 * classes are present, whether an init key is set, and the SDK version and bid token. init first
 * runs the base init and sets the debug-only test device and logging options. It then starts the
 * SDK, and the SDK's callback marks both this manager and PlatformTemplate.APPLOVIN as
 * initialized. The CCPA and GDPR methods copy consent choices stored in shared preferences into
 * AppLovinPrivacySettings, and they do nothing while the SDK is absent or no key is set.
 */
package com.calrono.www.adstrategy.platforms.applovin;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;

public class ApplovinManager extends PlatformAdBaseManager {

    private ApplovinManager() {
    }

    public final static ApplovinManager getInstance() {
        return ApplovinManagerHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM's class initialization
     * creates the single instance lazily and only once.
     */
    private static class ApplovinManagerHolder {
        private final static ApplovinManager INSTANCE = new ApplovinManager();
    }


    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.applovin.sdk.AppLovinSdk");
    }

    @Override
    public boolean isEnable() {
        // Enabled means only that an init key is present; it does not depend on whether init has
        // finished.
        return !TextUtils.isEmpty(this.initKey);
    }


    @Override
    public void init() {
        super.init();

        if (ApplicationContext.isIsDebug()) {
            // In debug builds the device's advertising id is fetched asynchronously and registered
            // as the only AppLovin test device. initializeSdk below does not wait for this result.
            FtUtil.getGoogleAdIdAndSetId(ApplicationContext.getActivity(), new FtUtil.GetGoogleAdidAndSetIdCallBack() {
                @Override
                public void onResult(String googleAdid, String extra, int isLimit) {
                    ArrayList<String> testDeviceIdentifiers = new ArrayList<>();
                    testDeviceIdentifiers.add(googleAdid);
                    AppLovinSdk.getInstance(ApplicationContext.getActivity()).getSettings().setTestDeviceAdvertisingIds(testDeviceIdentifiers);
                }
            });
        }

        AppLovinSdk.getInstance(ApplicationContext.getActivity()).getSettings().setVerboseLogging(ApplicationContext.isIsDebug());
        // The template's test flag is read back from the SDK setting, so it follows the debug flag
        // that was just applied.
        PlatformTemplate.APPLOVIN.setTest(
                AppLovinSdk.getInstance(ApplicationContext.getActivity()).getSettings().isVerboseLoggingEnabled()
        );
        AppLovinSdk.initializeSdk(ApplicationContext.getActivity(), new AppLovinSdk.SdkInitializationListener(){
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration){
                LogUtil.print("ApplovinManager : " + configuration);
                PlatformTemplate.APPLOVIN.setInit(true);
                // isInit becomes true only in this callback, not when init returns.
                isInit = true;
            }
        });
    }


    @Override
    public String getSDKVersion() {
        // Falls back to the base class's version string when the AppLovin SDK class is not
        // present.
        String version = super.getSDKVersion();
        if (isSdkValid()) {
            version = AppLovinSdk.VERSION;
        }
        return version;
    }



    @Override
    public boolean supportBidding(){
        return isSdkValid();
    }

    @Override
    public String getBidderToken(Context context) {

        // Without the SDK classes no token is requested, and the method returns null.
        if (!supportBidding()) return null;
        return AppLovinSdk.getInstance(context).getAdService().getBidToken();
    }



    /**
     * 设置 ccpa 状态
     */
    @Override
    public void setCcpaState() {
        if (!isSdkValid() || !isEnable()) return ;
        // "gad_rdp" defaults to 0. A value of 0 only logs and leaves AppLovin's own default, 1
        // clears do-not-sell, 2 sets it, and any other value changes nothing.
        int ccpa_state = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
        switch (ccpa_state) {
            case 0:// 默认
                LogUtil.sendMessageReceiver("Applovin 设置 CCPA: 默认处理");
                break;

            case 1: // 允许出售数据
                AppLovinPrivacySettings.setDoNotSell(false,ApplicationContext.getAppContext());
                LogUtil.sendMessageReceiver("Applovin 设置 CCPA: 允许出售数据");

                break;
            case 2:// 限制出售数据
                AppLovinPrivacySettings.setDoNotSell(true,ApplicationContext.getAppContext());
                LogUtil.sendMessageReceiver("Applovin 设置 CCPA: 限制出售数据");
                break;
        }
    }

    /**
     * 设置 gdpr 状态
     */
    @Override
    public void setGdprState() {
        if (!isSdkValid() || !isEnable()) return ;
        try{
            // "gdpr_state" defaults to 0. A value of 0 only logs, 1 and 2 set user consent to true
            // and false, and other values do nothing. The try also catches a ClassCastException
            // when the stored value is not an Integer.
            int gdprState = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            switch (gdprState) {
                case 0:// 默认
                    LogUtil.sendMessageReceiver("Applovin 设置 GDPR: 默认处理");
                    break;

                case 1: // 用户同意
                    AppLovinPrivacySettings.setHasUserConsent(true,ApplicationContext.getAppContext());
                    LogUtil.sendMessageReceiver("Applovin 设置 GDPR: 允许出售数据");

                    break;
                case 2:// 用户不同意
                    AppLovinPrivacySettings.setHasUserConsent(false,ApplicationContext.getAppContext());
                    LogUtil.sendMessageReceiver("Applovin 设置 GDPR: 限制出售数据");

                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
