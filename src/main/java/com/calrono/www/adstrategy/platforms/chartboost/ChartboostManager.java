/*
 * Singleton that starts the Chartboost SDK and supplies it with consent and bidding data. init
 * reads an app signature from the manifest, strips a marker from it, and starts Chartboost with
 * the init key as the app id. The start callback marks this manager and
 * PlatformTemplate.CHARTBOOST as initialized. The CCPA and GDPR methods map consent values saved
 * in shared preferences to Chartboost consent objects. buildBidExt puts the app id in ext for
 * bidding, while getBidderToken returns no token.
 */
package com.calrono.www.adstrategy.platforms.chartboost;

import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartboostManager extends PlatformAdBaseManager {

    private ChartboostManager() {
    }

    public final static ChartboostManager getInstance() {
        return ChartboostManagerHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class ChartboostManagerHolder {
        private final static ChartboostManager INSTANCE = new ChartboostManager();
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.chartboost.sdk.Chartboost");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(this.initKey);
    }


    @Override
    public void init() {
        super.init();

        // The signature comes from the manifest meta-data entry "chartboost_appsignature".
        String appSignature = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), "chartboost_appsignature");
        // substring(3) drops the first three characters whenever "BT_" appears anywhere in the
        // value, so "BT_abc" becomes "abc". Values without it are passed on unchanged.
        if (!TextUtils.isEmpty(appSignature) && appSignature.contains("BT_")) {
            appSignature = appSignature.substring(3);
        }

        LogUtil.print("Chartboost >> initkey=" + this.initKey);
        LogUtil.print("Chartboost >> appSignature=" + appSignature);

        // The application context is used for the start call, so it does not depend on the current
        // activity.
        Chartboost.startWithAppId(ApplicationContext.getAppContext(), this.initKey, appSignature, new StartCallback() {
            @Override
            public void onStartCompleted(StartError startError) {

                // Initialization is marked in both places whether or not startError is null.
                isInit = true;
                PlatformTemplate.CHARTBOOST.setInit(true);
            }
        });
    }


    @Override
    public String getSDKVersion() {
        // Falls back to the base class's version string when the Chartboost class is not present.
        if (isSdkValid()) {
            return Chartboost.getSDKVersion();
        }
        return super.getSDKVersion();
    }


    /**
     * CCPA API
     */
    @Override
    public void setCcpaState() {
        if (!isSdkValid() || !isEnable()) return ;
        // "gad_rdp" defaults to 0. Both 0 and 1 store OPT_IN_SALE, 2 stores OPT_OUT_SALE, and
        // other values store nothing. CCPA consent is passed with the activity, while GDPR below
        // uses the application context.
        int ccpa_state = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gad_rdp", 0);
        switch (ccpa_state) {
            case 0:// 默认
                LogUtil.sendMessageReceiver("Chartboost 设置 CCPA: 默认处理");

                // Saving the CCPA user consent to Chartboost
                CCPA ccpa = new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE);
                Chartboost.addDataUseConsent(ApplicationContext.getActivity(), ccpa);

                LogUtil.sendMessageReceiver("Chartboost 设置 CCPA: 允许出售数据");

                break;

            case 1: // 允许出售数据
                CCPA allowCcpa = new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE);
                Chartboost.addDataUseConsent(ApplicationContext.getActivity(),allowCcpa);

                LogUtil.sendMessageReceiver("Chartboost 设置 CCPA: 允许出售数据");
                break;

            case 2:// 限制出售数据
                CCPA optCcpa = new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE);
                Chartboost.addDataUseConsent(ApplicationContext.getActivity(),optCcpa);

                LogUtil.sendMessageReceiver("Chartboost 设置 CCPA: 限制出售数据");
                break;
        }
    }

    /**
     * GDPR  API
     */
    @Override
    public void setGdprState(){

        if (!isSdkValid() || !isEnable()) return ;
        int gdprState = (Integer) FORADSSDKLogical.getSharedPreferencesHelper().getSharedPreference("gdpr_state", 0);
        // The same mapping applies to "gdpr_state": 0 and 1 give BEHAVIORAL, 2 gives
        // NON_BEHAVIORAL, and other values add nothing.
        switch (gdprState) {
            case 0:// 默认
                GDPR defaultGdpr = new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL);
                Chartboost.addDataUseConsent(ApplicationContext.getAppContext(), defaultGdpr);
                LogUtil.sendMessageReceiver("Charboost 设置 GDPR:  默认允许出售数据");
                break;
            case 1: // 允许个性化
                GDPR allowGdpr = new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL);
                Chartboost.addDataUseConsent(ApplicationContext.getAppContext(), allowGdpr);
                LogUtil.sendMessageReceiver("Charboost 设置 GDPR: 允许出售数据");
                break;
            case 2:// 限制个性化
                GDPR restrictGdpr = new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
                Chartboost.addDataUseConsent(ApplicationContext.getAppContext(), restrictGdpr);
                LogUtil.sendMessageReceiver("Charboost 设置 GDPR: 限制出售数据");
                break;

        }

    }

    /**
     * @return  判断竞价支持
     */
    @Override
    public boolean supportBidding(){
        // Bidding support depends only on the SDK class being present; getBidderToken still
        // produces no token.
        return ClazzUtils.classIsValid("com.chartboost.sdk.Chartboost");
    }

    @Override
    public String getBidderToken(Context context) {
        return null;
    }


    @Override
    public void buildBidExt() {
        try {
            // ext is built only once, so later calls keep the first app id even if initKey
            // changes. Because ext is assigned before put, a JSONException leaves an empty object
            // that is never rebuilt.
            if (ext == null) {
                ext = new JSONObject();
                ext.put("chartboost_app_id", initKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
