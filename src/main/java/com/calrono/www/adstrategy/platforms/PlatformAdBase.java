/*
 * Abstract base for one network ad unit, wrapping a PlatformAdEntity and keeping the shared
 * load/display flow so subclasses only implement load() and display(Activity). load(String) and
 * display(String, Activity) check the platform state, cache, retry interval, bid payload and
 * showing flag, then hand off to the abstract methods. Subclasses report back through the
 * synchronized onPlatformAd* callbacks, which reset isLoading/isDisplaying, send process events
 * and forward to AdStrategyListenerManager. A main-looper timeout runnable is armed for each real
 * load and cancelled by the load callbacks.
 */
package com.calrono.www.adstrategy.platforms;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.constant.AdStateEnum;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.http.AdStrategyEventHttpAgency;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.manager.AdStrategyPoolManager;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.utils.FotoUtil;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 渠道广告model类
 */
public abstract class PlatformAdBase implements IPlatformAdOfApi {
    /**
     * Entity whose platform, unit id, timing and failure fields drive every decision here; equals
     * and hashCode are derived from it.
     */
    protected PlatformAdEntity ad;
    /**
     * Every ad space id that has called load or display on this instance, never removed;
     * setDisplaying pushes the showing flag to all of them.
     */
    protected ArrayList<String> adSpaceIdList = new ArrayList<>();

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isDisplaying() {
        return isDisplaying;
    }

    /**
     * Set just before the subclass load() runs and cleared by onPlatformAdFailedToLoad or
     * onPlatformAdLoaded, including the timeout path, so a second load call meanwhile only logs
     * and returns.
     */
    private boolean isLoading = false; // 是否正在loading中
    protected boolean isDisplaying = false; // 是否正在展示中

    private PlatformAdBase() {
    }

    public PlatformAdBase(PlatformAdEntity ad) {
        this.ad = ad;
    }

    /**
     * 当前打开的广告位id
     */
    protected String currentAdSpaceId;

    /**
     * 加载广告
     *
     * @param adspaceId -- adspaceId
     */
    @Override
    public void load(String adspaceId) {
        // The id is recorded before the platform check, so even a rejected load links this space
        // to later setDisplaying updates.
        if(!adSpaceIdList.contains(adspaceId)) adSpaceIdList.add(adspaceId);
        if (ad.getPlatform().isSDKValid() && ad.getPlatform().isEnable()) {
            if (isLoading) {
                // 正在加载中
                LogUtil.sendMessageReceiver("执行广告位: " + adspaceId
                        + "\n渠道: " + ad.getPlatform()
                        + "\n渠道广告位: " + ad.getUnit_id()
                        + "\n正在loading ...");
                return;
            }
            // Only bidding ads use the space here, to flag that the first bid load has started; a
            // null space simply skips that flag.
            AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(adspaceId);
            if(ad.isBiddingAd() && adStrategySpace != null) {
                // 标记首次竟价已经load
                adStrategySpace.setFirstBidIsLoad(true);
                LogUtil.sendMessageReceiver("开始加载bid，payload = "+ad.getPayload());
            }
            ad.setExec_flag("0");
            // Banners skip both the cached-ad shortcut and the retry interval, so every banner
            // load reaches the network.
            if (ad.getAdType() != AdTypeEnum.BANNERAD) {
                // 非banner广告的加载
                if (isLoaded() && !ad.isExpired()) {
                    // 已经加载好了，并且未过期
                    LogUtil.sendMessageReceiver("执行广告位: " + adspaceId
                            + "\n渠道: " + ad.getPlatform()
                            + "\n渠道广告位: " + ad.getUnit_id()
                            + "\n已有有效广告，无需加载");
                    // For Vungle the flag key is always the platform name, not platform_unit; a
                    // set flag is only reset to false here, and a missing entry makes the unboxing
                    // throw, which the catch absorbs.
                    if(PlatformTemplate.VUNGLE == ad.getPlatform()) {
                        String key = ad.getPlatform() + "_" + ad.getUnit_id();
                        boolean needSendLoadEvent = false;
                        try {
                            if (PlatformTemplate.VUNGLE == ad.getPlatform()) {
                                key = PlatformTemplate.VUNGLE.getName();
                            }
                            LogUtil.print("needSendLoadEventAds key = "+key);
                            needSendLoadEvent = PlatformAdBaseManager.needSendLoadEventAds.get(key);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (needSendLoadEvent) {
                            PlatformAdBaseManager.needSendLoadEventAds.put(key,false);
                        }
                    }
                    // A valid cached ad is reported as a fresh load without arming the timeout or
                    // calling the subclass.
                    onPlatformAdLoaded(adspaceId, ad);
                    return;
                } else if(!ad.isBiddingAd()) {
                    // bidding广告不限制时间
                    if (System.currentTimeMillis() - ad.getLoadNoFillTime() < ad.getFail_interval_mil()) {
                        // 还没到新一轮加载时间
                        LogUtil.sendMessageReceiver("执行广告位: " + adspaceId
                                + "\n渠道: " + ad.getPlatform()
                                + "\n渠道广告位: " + ad.getUnit_id()
                                + "\n未到可加载时间: " + ad.getFail_interval_mil() + " ms"
                                + "\n剩余时间: " + ((ad.getFail_interval_mil() - (System.currentTimeMillis() - ad.getLoadNoFillTime())) / 1000) + " s");
                        ForErrorType errorType = ForErrorType.NOT_THE_SPECIFIED_TIME;
                        String failCallMsg = "load call :" + errorType.getMessage();
                        onPlatformAdFailedToLoad(adspaceId, ad,
                                errorType
                                , null, failCallMsg);
                        return;
                    }
                }
            }
            // Recorded here because the timeout runnable and the empty-payload failure report
            // against this id rather than a parameter.
            this.currentAdSpaceId = adspaceId;
            // 开始加载
            isLoading = true;
            ad.setState(PlatformAdStateEnum.LOADING);
            sendPlatformAction("isLoading", ad);
            // Armed after isLoading is set; the later debug and bid-payload failures cancel it
            // again, because they pass this same entity to onPlatformAdFailedToLoad.
            handler.postDelayed(reqNext, ad.getTime_out_mil());
            try {
                if (ApplicationContext.isIsDebug()) {
                    // debug模式时模拟no fill
                    if (ad.isTestNofill()) {
                        ForErrorType errorType = ForErrorType.NO_FILL;
                        onPlatformAdFailedToLoad(adspaceId, ad,
                                errorType.setPlatformMessage(new JSONObject("{\"code\":\"1000\",\"message\":\"Test nofill\"}"))
                                , null, "load call : test mode,no fill");
                        return;
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            if(ad.isBiddingAd()) {
                // 判断如果是 HEADER BIDDING, 但是没有值时需 按照错误机制 丢弃
                if(TextUtils.isEmpty(ad.getPayload())) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", "1000");
                        jsonObject.put("message", "no bid payload");
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    onPlatformAdFailedToLoad(currentAdSpaceId, ad,
                            ForErrorType.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject)
                            , null, "load call : no bid payload");
                    return;
                }
            }
            // Cleared before the real request; onPlatformAdLoaded stores the new fill time when
            // this entity succeeds.
            ad.setLoadFillTime(-1);
            load();
        } else {
            // 渠道不可用
            LogUtil.sendMessageReceiver("流量平台不可用：\n" + ad.getId() + ">>" + ad.getPlatform() + ">>" + ad.getUnit_id());
            // Disabled or invalid SDK: fails at once without touching isLoading or the timeout.
            ForErrorType errorType = ForErrorType.PLATFORM_IS_NOT_ENABLE;
            String failCallMsg = "load call :" + errorType.getMessage();
            onPlatformAdFailedToLoad(adspaceId, ad,
                    errorType
                    , null, failCallMsg);
        }
    }

    /**
     * Subclass network request; it must end in onPlatformAdLoaded or onPlatformAdFailedToLoad,
     * otherwise reqNext reports a timeout after time_out_mil.
     */
    public abstract void load();

    /**
     * 显示广告
     *
     * @param adSpaceId          当前广告位id
     * @param currentContextActivity 当前的activity
     */
    @Override
    public void display(String adSpaceId, final Activity currentContextActivity) {
        if(!adSpaceIdList.contains(adSpaceId)) adSpaceIdList.add(adSpaceId);
        if (ad.getAdType() != AdTypeEnum.BANNERAD) {
            // Only non-banner ads reject a second display while one is showing; banners may be
            // displayed again over themselves. The failure goes straight to the listeners, so the
            // ad on screen keeps its showing state.
            if (isDisplaying) {
                AdStrategyEventHttpAgency.getInstance().sendEvent_Process(adSpaceId, "9", "", "", "", 0, ad);
                ForErrorType errorType = ForErrorType.AD_IS_ALREADY_SHOWING;
                String failCallMsg = "PlatformAdBase display call: The ad is already displaying.";
                AdStrategyListenerManager.getInstance().onPlatformAdFailedToDisplay(adSpaceId, ad, errorType, null, failCallMsg);
                return;
            }
        }
        this.currentAdSpaceId = adSpaceId;
        // Checked after currentAdSpaceId is updated, so a failed display still changes the id
        // later timeouts report against.
        if (!isLoaded()) {
            ForErrorType errorType = ForErrorType.NO_AD_VALID;
            String failCallMsg = "PlatformAdBase display call: No ads available.Please load the ad first.";
            onPlatformAdFailedToDisplay(adSpaceId, ad, errorType, null, failCallMsg);
            return;
        }
        // Entity, space state and showing flags are all set before the subclass shows anything, so
        // a subclass failure must call onPlatformAdFailedToDisplay to clear them.
        ad.setState(PlatformAdStateEnum.DISPLAYED);
        try {
            AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(adSpaceId);
            if (adStrategySpace != null) {
                adStrategySpace.setAdState(AdStateEnum.DISPLAYED);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        setDisplaying(true);
        try {
            AdStrategyEventHttpAgency.getInstance().sendEvent_Process(adSpaceId, "6", "", "", "", 0, ad);
        }catch (Exception e) {
            e.printStackTrace();
        }
        display(currentContextActivity);
    }

    protected abstract void display(Activity currentContextActivity);

    public PlatformAdEntity getAd() {
        return ad;
    }

    public String getCurrentAdSpaceId() {
        return currentAdSpaceId;
    }

    public void setAd(PlatformAdEntity platformAdEntity) {
        this.ad = platformAdEntity;
    }

    /**
     * Clears the loading flag, then cancels the timeout only when the failure belongs to the
     * current entity, so a report for another entity leaves this load's timer running.
     */
    public synchronized void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdEntity platformAdEntity, ForErrorType psError, String errorCode, String errorText) {
        isLoading = false;
        if (platformAdEntity.equals(ad)) {
            handler.removeCallbacks(reqNext);
        }
        // An explicit errorCode wins; otherwise the error type's code is used. With both null the
        // code becomes null; failure_message follows the same rule with errorText.
        if (errorCode == null && psError != null)
            platformAdEntity.setFailure_code(psError.getCode() + "");
        else
            platformAdEntity.setFailure_code(errorCode);
        if (errorText == null && psError != null)
            platformAdEntity.setFailure_message(psError.getMessage());
        else
            platformAdEntity.setFailure_message(errorText);
        AdStrategyEventHttpAgency.getInstance().sendEvent_Process(adSpaceId, "21", this.getClass().getName() + "|localTime:"+System.currentTimeMillis(), "", "", 0, platformAdEntity);
        AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(adSpaceId, platformAdEntity, psError);
    }

    /**
     * Clears the showing state on every registered space and drops the lifecycle registration
     * before notifying listeners.
     */
    public synchronized void onPlatformAdFailedToDisplay(String adSpaceId, PlatformAdEntity platformAdEntity, ForErrorType psError, String errorCode, String errorText) {
        setDisplaying(false);
        AdStrategyListenerManager.getInstance().onPlatformAdFailedToDisplay(adSpaceId, platformAdEntity, psError, errorCode, errorText);
    }

    public synchronized void onPlatformAdDisplayed(String adSpaceId, PlatformAdEntity platformAdEntity) {
        // Fill time is reset on show, so the same fill is not treated as a fresh cached ad
        // afterwards.
        platformAdEntity.setLoadFillTime(-1);
        setDisplaying(true);
        AdStrategyEventHttpAgency.getInstance().sendEvent_Process(adSpaceId, "20", this.getClass().getName() + "|localTime:"+System.currentTimeMillis(), "", "", 0, platformAdEntity);
        AdStrategyListenerManager.getInstance().onPlatformAdDisplayed(adSpaceId,platformAdEntity);
    }

    /**
     * Clears isLoading and, for the current entity only, cancels the timeout and stamps the fill
     * time; failure fields are cleared so an earlier error does not survive a success.
     */
    public synchronized void onPlatformAdLoaded(String adSpaceId, PlatformAdEntity platformAdEntity) {
        isLoading = false;
        if (platformAdEntity.equals(ad)) {
            handler.removeCallbacks(reqNext);
            platformAdEntity.setLoadFillTime(System.currentTimeMillis());
        }
        platformAdEntity.setFailure_code("");
        platformAdEntity.setFailure_message("");
        AdStrategyEventHttpAgency.getInstance().sendEvent_Process(adSpaceId, "22", this.getClass().getName() + "|localTime:"+System.currentTimeMillis(), "", "", 0, platformAdEntity);
        AdStrategyListenerManager.getInstance().onPlatformAdLoaded(adSpaceId, platformAdEntity);
    }

    public synchronized  void onPlatformAdClicked(String adSpaceId, PlatformAdEntity platformAdEntity) {
        AdStrategyListenerManager.getInstance().onPlatformAdClicked(adSpaceId, platformAdEntity);
    }

    /**
     * Closing clears showing state and the fill time, so the next load cannot reuse the shown ad
     * through the cached-ad shortcut.
     */
    public synchronized void onPlatformAdClosed(String adSpaceId, PlatformAdEntity platformAdEntity) {
        setDisplaying(false);
        platformAdEntity.setLoadFillTime(-1);
        AdStrategyListenerManager.getInstance().onPlatformAdClosed(adSpaceId, platformAdEntity);
    }

    public synchronized void onPlatformUserEarnedReward(String adSpaceId, PlatformAdEntity platformAdEntity, AdStrategyRewardItem adStrategyRewardItem) {
        AdStrategyListenerManager.getInstance().onPlatformUserEarnedReward(adSpaceId, platformAdEntity, adStrategyRewardItem);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PlatformAdBase)) {
            return false;
        }
        PlatformAdBase psAdModel = (PlatformAdBase) obj;
        // Two wrappers are equal when their entities are equal, whatever their subclass.
        return this.ad.equals(psAdModel.ad);
    }

    @Override
    public int hashCode() {
        // Hash built from id and unit_id concatenated, e.g. id "7" and unit "abc" hash the string
        // "7abc".
        return (this.ad.getId() + this.ad.getUnit_id()).hashCode();
    }

    /**
     * Lifecycle hooks are empty by default; they are only registered with ForadsApplication while
     * the ad is showing, see setDisplaying.
     */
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

    /**
     * Created when the instance is built, so an activity must be available from ApplicationContext
     * at that point to supply the main looper.
     */
    private transient Handler handler = new Handler(ApplicationContext.getActivity().getMainLooper());

    /**
     * Timeout task: reports PLATFORM_TIMEOUT_ERROR with null code and text, so the entity's
     * failure fields take the error type's own code and message.
     */
    transient Runnable reqNext = new Runnable() {
        @Override
        public void run() {
            LogUtil.sendMessageReceiver("执行广告位: " + currentAdSpaceId
                    + "\n渠道: " + ad.getPlatform()
                    + "\n渠道广告位: " + ad.getUnit_id()
                    + "\n已超时毫秒: " + ad.getTime_out_mil());
            onPlatformAdFailedToLoad(currentAdSpaceId, ad,
                    ForErrorType.PLATFORM_TIMEOUT_ERROR
                    , null, null);
        }
    };

    public static final String PLATFORM_AD_ACTION = "PLATFORM_AD_ACTION";
    public static final String PLATFORM_AD_EXTRA = "PLATFORM_AD_EXTRA";

    /**
     * Broadcasts an intent with JSON {"action", "ad"}; the entity's toString must be valid JSON,
     * otherwise the parse throws, the catch absorbs it and nothing is sent.
     */
    public static void sendPlatformAction(String action, PlatformAdEntity adEntity) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);
            jsonObject.put("ad", new JSONObject(adEntity.toString()));
            String queue = jsonObject.toString();
            Intent intent = new Intent(PLATFORM_AD_ACTION);
            intent.putExtra(PLATFORM_AD_EXTRA, queue);
            ApplicationContext.getActivity().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a fixed 320x50 dp banner view over the activity content; banner_place 1 pins it to the
     * top centre, any other value to the bottom centre. A null activity adds nothing.
     */
    protected void addView2Content(View view,Activity currentContextActivity) {
        if(currentContextActivity == null)return;
        try {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FotoUtil.dp2px(currentContextActivity, 320), FotoUtil.dp2px(currentContextActivity, 50));
            if (ad.getBanner_place() == 1) {
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            currentContextActivity.addContentView(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No-op by default; subclasses with a banner view override it to remove the view.
     */
    public void hideBanner() {

    }

    @Override
    public void hideBanner(String adSpaceId) {
        // The space id is ignored, so hiding affects this instance for every space that uses it.
        hideBanner();
    }

    /**
     * Keeps this instance and every recorded space in step, and adds or removes this instance as a
     * ForadsApplication lifecycle callback so it hears app events only while showing.
     */
    private void setDisplaying(boolean isDisplaying) {
        this.isDisplaying = isDisplaying;
        for(String adSpaceId : adSpaceIdList) {
            try {
                // Each lookup is guarded separately, so one failing space does not stop the others
                // from being updated.
                AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(adSpaceId);
                if (adStrategySpace != null) {
                    adStrategySpace.setDisplaying(isDisplaying);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(this.isDisplaying) {
            ForadsApplication.getInstance().addLifecycleCallback(this);
        }else {
            ForadsApplication.getInstance().removeLifecycleCallback(this);
        }
    }
}
