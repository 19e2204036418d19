package com.calrono.www.adstrategy.platforms;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the network managers. initKey is the network's app id from the manifest meta-data
 * "&lt;name&gt;_appid", set by PlatformManagerOfFactory before init().
 */
public abstract class PlatformAdBaseManager implements IPlatformManagerOfApi, ForadsApplication.LifecycleCallback {

    /**
     * Per-network "send the load event" flags, cleared by PlatformAdBase when a cached ad is reused.
     */
    public static final Map<String, Boolean> needSendLoadEventAds = new ConcurrentHashMap<>();

    protected String initKey;
    protected volatile boolean isInit;
    /**
     * Extra bidding data sent with the network's token, see buildBidExt.
     */
    protected JSONObject ext;

    /**
     * Enabled once the app gives the network's app id.
     */
    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        LogUtil.print(getClass().getSimpleName() + " init, key: " + initKey);
        ForadsApplication.getInstance().addLifecycleCallback(this);
    }

    public boolean isInit() {
        return isInit;
    }

    public String getSDKVersion() {
        return "";
    }

    public boolean supportBidding() {
        return false;
    }

    public String getBidderToken(Context context) {
        return null;
    }

    public void buildBidExt() {
    }

    public void setCcpaState() {
    }

    public void setGdprState() {
    }

    /**
     * The adapter lies beside its manager and is named after it and the ad type, e.g.
     * PangleManager and PangleRewardedAd.
     */
    @Override
    public PlatformAdBase createAd(PlatformAdEntity ad) {
        String managerName = getClass().getSimpleName();
        String className = getClass().getPackage().getName() + "."
                + managerName.substring(0, managerName.length() - "Manager".length())
                + ad.getAdType().getAdapterSuffix();
        if (!ClazzUtils.classIsValid(className)) {
            LogUtil.sendMessageReceiver(managerName + " 不支持的广告类型: " + ad.getAdType());
            return null;
        }
        try {
            return (PlatformAdBase) Class.forName(className).getConstructor(PlatformAdEntity.class).newInstance(ad);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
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
    public void onActivityDestroy(Activity activity) {
    }
}
