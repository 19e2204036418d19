/*
 * Sets up the Pangle SDK for the whole app and feeds privacy flags into its configuration. A
 * single, lazily created instance holds a PAGConfig.Builder shared by setCcpaState, setGdprState
 * and init. Whichever of these runs first creates the builder from initKey. The consent setters
 * adjust it, and init builds it into the config passed to PAGSdk.init, so consent values reach the
 * SDK only if they are set before init builds. Success of the asynchronous init is recorded in
 * isInit and in PlatformTemplate.PANGLE.
 */
package com.calrono.www.adstrategy.platforms.pangle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;

public class PangleManager extends PlatformAdBaseManager implements Application.ActivityLifecycleCallbacks{


    /**
     * The builder is kept as a field so that flags set by the consent setters before init are
     * still present when init builds the config.
     */
    private PAGConfig.Builder ttAdConfigBuilder;

    /**
     * With this holder idiom the JVM creates INSTANCE once, on the first getInstance call, under
     * its class-initialization locking.
     */
    private static class PangleManagerHolder {
        private static final PangleManager INSTANCE = new PangleManager();
    }

    private PangleManager() {

    }

    public static final PangleManager getInstance() {
        return PangleManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // Checks by class name whether the Pangle SDK is packaged, so the other methods can avoid
        // touching PAGSdk when it is absent.
        return ClazzUtils.classIsValid("com.bytedance.sdk.openadsdk.api.init.PAGSdk");
    }

    @Override
    public boolean isEnable() {
        // The platform counts as enabled only with a non-empty app id; null or an empty string
        // gives false.
        return ! TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {

        super.init();

        ApplicationContext.getAppContext().registerActivityLifecycleCallbacks(this);

        // A builder left by the consent setters is reused so their flags survive; a fresh one with
        // initKey and single-process mode is created only when none exists.
        if (ttAdConfigBuilder == null){
            ttAdConfigBuilder = new PAGConfig.Builder()
                    .appId(initKey)
                    .supportMultiProcess(false)
            ;
        }

        // Init is asynchronous, so isInit changes only when success runs. A failure leaves isInit
        // as it was, marks PANGLE as not initialised and sends the code and message to the error
        // log.
        PAGSdk.init(ApplicationContext.getAppContext(), ttAdConfigBuilder.build(), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                isInit = true;
                PlatformTemplate.PANGLE.setInit(true);
            }
            @Override
            public void fail(int code, String msg) {
                PlatformTemplate.PANGLE.setInit(false);
                LogUtil.sendErrorMessage("PANGLE init failed :" + code  + " : " + msg);
            }
        });

    }

    @Override
    public String getSDKVersion() {
        // Starts from the base-class value, which is what gets returned if the SDK class is absent
        // or the version call throws.
        String versionName = super.getSDKVersion();
        if ( isSdkValid() ){
            try {
                versionName = PAGSdk.getSDKVersion();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return versionName;
    }

    @Override
    public void setCcpaState() {
        // Skipped when the SDK is absent or no app id is set, because the builder needs initKey.
        if ( !isSdkValid() || !isEnable()) {
            return;
        }
        // Reads the stored CCPA choice with 0 passed as the fallback; the cast assumes an Integer
        // is stored under that key.
        int state = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
        if (ttAdConfigBuilder == null){
            ttAdConfigBuilder = new PAGConfig.Builder()
                    .appId(initKey)
                    .supportMultiProcess(false)
            ;
        }
        // Maps 0 to -1, 1 (allow sale) to 0 and 2 (limit sale) to 1; any other value leaves the
        // builder unchanged.
        switch (state) {
            case 0:
                ttAdConfigBuilder.setDoNotSell(-1);
                LogUtil.sendMessageReceiver("pangle 设置 CCPA: 默认处理");
                break;
            case 1:
                ttAdConfigBuilder.setDoNotSell(0);
                LogUtil.sendMessageReceiver("pangle 设置 CCPA: 允许出售数据");
                break;
            case 2:
                ttAdConfigBuilder.setDoNotSell(1);
                LogUtil.sendMessageReceiver("pangle 设置 CCPA: 限制出售数据");
                break;
        }
    }

    @Override
    public void setGdprState() {
        if ( !isSdkValid() || !isEnable()){
            return;
        }
        // Follows the same guard and builder pattern as setCcpaState, but reads the stored GDPR
        // choice with 0 passed as the fallback.
        int state = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
        if (ttAdConfigBuilder == null){
            ttAdConfigBuilder = new PAGConfig.Builder()
                    .appId(initKey)
                    .supportMultiProcess(false)
            ;
        }
        // This mapping runs the other way from CCPA: 0 becomes -1, 1 becomes consent 1 and 2
        // becomes consent 0; other values change nothing.
        switch (state) {
            case 0:
                ttAdConfigBuilder.setGDPRConsent(-1);
                LogUtil.sendMessageReceiver("pangle 设置 GDPR: 默认处理");
                break;
            case 1:
                ttAdConfigBuilder.setGDPRConsent(1);
                LogUtil.sendMessageReceiver("pangle 设置 GDPR: 允许出售数据");
                break;
            case 2:
                ttAdConfigBuilder.setGDPRConsent(0);
                LogUtil.sendMessageReceiver("pangle 设置 GDPR: 限制出售数据");
                break;
        }
    }

    @Override
    public boolean supportBidding() {
        return ClazzUtils.classIsValid("no-bidding");
    }

    @Override
    public String getBidderToken(Context context) {

        String bidderTokenInfo = null;

        if ( ! supportBidding() ){
            return bidderTokenInfo;
        }

        return bidderTokenInfo;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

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
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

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
}
