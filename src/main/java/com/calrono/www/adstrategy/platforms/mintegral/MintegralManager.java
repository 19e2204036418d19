/*
 * Keeps one process-wide link to the Mintegral (mbridge) SDK: it initialises the SDK, reports its
 * init state, supplies the bidder token, and applies CCPA and GDPR choices stored in shared
 * preferences. init() needs a non-empty initKey. It then builds the SDK configuration on the UI
 * thread from initKey and an app key read from manifest meta-data. Success or failure comes back
 * through SDKInitStatusListener and is recorded in PlatformTemplate.MINTEGRAL. That flag gates
 * setCcpaState, so CCPA is applied only after a successful init. GDPR has no such gate.
 */
package com.calrono.www.adstrategy.platforms.mintegral;

import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.adstrategy.platforms.PlatformAdBaseManager;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.FtUtil;
import com.calrono.www.utils.LogUtil;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class MintegralManager extends PlatformAdBaseManager implements
        SDKInitStatusListener {

    /**
     * Fetched lazily from MBridgeSDKFactory, either by init() or by setGdprState(), whichever runs
     * first.
     */
    private MBridgeSDK sdk;

    /**
     * A holder class gives a lazy, thread-safe singleton, because the JVM creates INSTANCE only
     * when getInstance() first touches the holder.
     */
    private static class MintegralManagerHolder {
        private static final MintegralManager INSTANCE = new MintegralManager();
    }

    private MintegralManager() {}

    public static final MintegralManager getInstance() {
        return MintegralManager.MintegralManagerHolder.INSTANCE;
    }

    @Override
    public void init() {
        super.init();
        //验证配置
        if (TextUtils.isEmpty(initKey)) {
            // Without the key the SDK is never initialised. isEnable() also returns false, so the
            // consent setters do nothing.
            LogUtil.sendMessageReceiver("need Mintegral application id." );
            return;
        }
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdk == null) {
                    sdk = MBridgeSDKFactory.getMBridgeSDK();
                }
                String appkey = FtUtil.getAppStringMetaData(ApplicationContext.getActivity(), "mintegral_sdkkey");
                // The first three characters are dropped whenever the value contains "BT_", so
                // "BT_abc" becomes "abc".
                if (!TextUtils.isEmpty(appkey) && appkey.contains("BT_")) {
                    appkey = appkey.substring(3);
                }
                LogUtil.print("Mintegral >> initkey=" + initKey);
                LogUtil.print("Mintegral >> appkey=" + appkey);
                Map<String, String> sdkMap = sdk.getMBConfigurationMap(initKey,appkey);
                // Completion is asynchronous, so PlatformTemplate.MINTEGRAL stays uninitialised
                // until onInitSuccess or onInitFail fires.
                sdk.init(sdkMap, ApplicationContext.getAppContext(), MintegralManager.this);
            }
        });
    }

    @Override
    public boolean supportBidding() {
        // Bidding support depends only on the SDK classes being present, not on whether init has
        // succeeded.
        return isSdkValid();
    }

    @Override
    public String getBidderToken(Context context) {
        if (!supportBidding()) return null;
        // Returns null before reaching the SDK when its classes are absent.
        String token = BidManager.getBuyerUid(ApplicationContext.getActivity());
        LogUtil.print("mintegral token=" + token);
        return token;
    }

    @Override
    public void onInitSuccess() {
        PlatformTemplate.MINTEGRAL.setInit(true);
        // CCPA is applied here because setCcpaState needs the init flag, which is set only on the
        // line above.
        setCcpaState();
    }

    @Override
    public void onInitFail(String s) {
        PlatformTemplate.MINTEGRAL.setInit(false);
        LogUtil.sendErrorMessage("Mintegral init failed :" + s);
    }

    @Override
    public boolean isSdkValid() {
        // Checks by class name, so the adapter can run in builds that leave the SDK out.
        return ClazzUtils.classIsValid("com.mbridge.msdk.MBridgeSDK");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void setCcpaState() {
        // The init-flag guard also ensures sdk is non-null, because init() assigns it before
        // calling sdk.init.
        if (isSdkValid() &&
                isEnable() &&
                PlatformTemplate.MINTEGRAL.isInit()) {
            //CCPA
            int ccpaState = (Integer) FORADSSDKLogical.getSharedPreferencesHelper()
                    .getSharedPreference("gad_rdp", 0);
            // A stored 1 sets do-not-track off, 2 sets it on, and 0 or any other value leaves the
            // SDK default untouched.
            switch (ccpaState) {
                case 1://允许提供个性化广告
                    sdk.setDoNotTrackStatus(false);
                    LogUtil.sendMessageReceiver("Mintegral 设置 CCPA: 允许出售数据");
                    break;
                case 2://限制提供个性化广告, 即不允许
                    sdk.setDoNotTrackStatus(true);
                    LogUtil.sendMessageReceiver("Mintegral 设置 CCPA: 限制出售数据");
                    break;
                case 0:
                    LogUtil.sendMessageReceiver("Mintegral 设置 CCPA: 默认处理");
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void setGdprState() {
        // Nothing checks init state here; it fetches sdk itself, so consent can be pushed before
        // or after init.
        if (isSdkValid() && isEnable()) {
            if (sdk == null) {
                sdk = MBridgeSDKFactory.getMBridgeSDK();
            }
            int gdprState = (Integer) FORADSSDKLogical.getSharedPreferencesHelper()
                    .getSharedPreference("gdpr_state", 0);
            // A stored 1 maps to SDK consent 1 and 2 maps to consent 0; 0 and other values make no
            // call.
            switch (gdprState) {
                case 1://允许提供个性化广告
                    LogUtil.sendMessageReceiver("Mintegral 设置 Gdpr: 允许出售数据");
                    sdk.setConsentStatus(ApplicationContext.getAppContext(),1);
                    break;
                case 2://限制提供个性化广告, 即不允许
                    LogUtil.sendMessageReceiver("Mintegral 设置 Gdpr: 限制出售数据");
                    sdk.setConsentStatus(ApplicationContext.getAppContext(),0);
                    break;
                case 0:
                    LogUtil.sendMessageReceiver("Mintegral 设置 Gdpr: 默认处理");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getSDKVersion() {
        String version = "";
        if (isSdkValid()) {
            // The version is a fixed built-in string with its prefix removed, not a value queried
            // from the SDK. When the SDK class is missing, the base class answer is used.
            version = "MAL_16.4.31".replace("MAL_", "");
        } else {
            version = super.getSDKVersion();
        }
        return version;
    }
}
