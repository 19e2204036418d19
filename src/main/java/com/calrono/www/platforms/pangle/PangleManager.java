/*
 * Sets up the Pangle SDK as one of the ad platforms and holds its consent settings. A single
 * instance, created lazily through a holder class, keeps one PAGConfig.Builder shared by
 * setCcpaState, setGdprState and init. Whichever of these runs first creates the builder from
 * initKey. init builds the config from that builder, so consent values set before init are part of
 * the config passed to PAGSdk.init. The init callback records success or failure on the instance
 * and on PlatformTemplate.PANGLE, while the activity and application lifecycle hooks do nothing.
 */
package com.calrono.www.platforms.pangle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;

public class PangleManager extends PlatformAdBaseManager implements Application.ActivityLifecycleCallbacks {

    private static class PangleManagerHolder{
        /**
         * Created on the first getInstance call through class initialization, which the JVM runs
         * once, so all callers share one instance.
         */
        private static final PangleManager INSTANCE = new PangleManager();
    }

    private PangleManager(){

    }

    public static final PangleManager getInstance(){
        return PangleManager.PangleManagerHolder.INSTANCE;
    }

    /**
     * Built with the app id from initKey and multi-process support off.
     */
    private PAGConfig.Builder ttAdConfigBuilder;

    @Override
    public boolean isSdkValid() {
        // Reports whether the PAGSdk class is present, so callers can skip Pangle when the SDK
        // library is absent.
        if (ClazzUtils.classIsValid("com.bytedance.sdk.openadsdk.api.init.PAGSdk")){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean isEnable() {
        // Pangle counts as enabled only when initKey is non-empty.
        if (!TextUtils.isEmpty(initKey)){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void init() {
        super.init();
        // Registers this manager for activity lifecycle callbacks each time init runs.
        ApplicationContext.getAppContext().registerActivityLifecycleCallbacks(this);
        if (ttAdConfigBuilder == null) {
            ttAdConfigBuilder = new PAGConfig.Builder().appId(initKey).supportMultiProcess(false);
        }
        PAGSdk.init(ApplicationContext.getAppContext(), ttAdConfigBuilder.build(),new PAGSdk.PAGInitCallback() {
            /**
             * 初始化完成
             */
            @Override
            public void success() {
                // isInit becomes true only in this callback, so it stays false until the SDK
                // reports success and after any failure.
                isInit = true;

                PlatformTemplate.PANGLE.setInit(true);
            }

            @Override
            public void fail(int i, String s) {
                PlatformTemplate.PANGLE.setInit(false);
                // Failures carry the SDK's code and message, giving text such as "PANGLE init
                // failed :code : message".
                LogUtil.sendErrorMessage("PANGLE init failed :"+i+" : "+s);
            }
        });
    }

    @Override
    public String getSDKVersion() {
        // Falls back to the base class's version string when the SDK class is missing or
        // getSDKVersion throws.
        String versionName = super.getSDKVersion();

        if (isSdkValid()){
            try {
                versionName = PAGSdk.getSDKVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return versionName;
    }

    @Override
    public void setCcpaState() {
        // Does nothing without the SDK class or an initKey, so no builder is created for a
        // disabled platform.
        if (isSdkValid() && isEnable()){
            // The stored CCPA choice defaults to 0 when unset; 0 maps to setDoNotSell(-1), 1 to 0
            // and 2 to 1.
            int ccpaState = (int)FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
            if (ttAdConfigBuilder == null) {
                ttAdConfigBuilder = new PAGConfig.Builder().appId(initKey).supportMultiProcess(false);
            }
            switch (ccpaState){
                //遵循上游
                case 0:
                    ttAdConfigBuilder.setDoNotSell(-1);
                    LogUtil.sendMessageReceiver("pangle 设置 CCPA: 默认处理");
                    break;
                //允许出售个人信息
                case 1:
                    ttAdConfigBuilder.setDoNotSell(0);
                    LogUtil.sendMessageReceiver("pangle 设置 CCPA: 允许出售数据");
                    break;

                //限制出售个人信息
                case 2:
                    ttAdConfigBuilder.setDoNotSell(1);
                    LogUtil.sendMessageReceiver("pangle 设置 CCPA: 限制出售数据");
                    break;
                // Any other stored value leaves the builder's do-not-sell setting unchanged.
                default:
            }
        }
    }

    @Override
    public void setGdprState() {
        if (isSdkValid() && isEnable()){
            // The stored GDPR choice defaults to 0; 0 maps to setGDPRConsent(-1), 1 to 1 and 2 to
            // 0, so a stored 2 means no consent.
            int gdprState = (int)FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
            if (ttAdConfigBuilder == null) {
                ttAdConfigBuilder = new PAGConfig.Builder().appId(initKey).supportMultiProcess(false);
            }
            /**
            * 0：用户不同意授权
            * 1：用户同意授权
            * -1（默认）：不能确定用户是否同意授权
            */
            switch (gdprState){
                //遵循上游
                case 0:
                    ttAdConfigBuilder.setGDPRConsent(-1);
                    LogUtil.sendMessageReceiver("pangle 设置 GDPR: 默认处理");
                    break;
                //允许出售个人信息
                case 1:
                    ttAdConfigBuilder.setGDPRConsent(1);
                    LogUtil.sendMessageReceiver("pangle 设置 GDPR: 允许出售数据");
                    break;

                //限制出售个人信息
                case 2:
                    ttAdConfigBuilder.setGDPRConsent(0);
                    LogUtil.sendMessageReceiver("pangle 设置 GDPR: 限制出售数据");
                    break;
                // Other stored values leave the builder's GDPR setting unchanged.
                default:
            }
        }
    }

    @Override
    public boolean supportBidding() {
        if(ClazzUtils.classIsValid("no-bidding")){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public String getBidderToken(Context context) {
        if (supportBidding()){
            return null;
        }else {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onApplicationPause() {

    }

    @Override
    public void onApplicationResume() {

    }

    @Override
    public void onApplicationExit() {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
