/*
 * Drives one ad space: it schedules background refreshes of its configuration, starts ad loads,
 * and shows either a single ad or a rotating banner taken from the shared ad pool. Timed refreshes
 * and banner rotation each run on their own HandlerThread, whose ScheduledHandler calls back into
 * handleMessage; that forwards to upDataConfig, upDataBanner or loopPlayerBanner. Loads run on the
 * FtThreadPoolUtils pool through a reused AdStrategyLoadTask. The isloading, displaying and
 * banner-loop flags, the sort list and the host activity are state inherited from AdEntity.
 * upDataConfig, upDataBanner and initLoad set isloading before a request or load starts, and
 * banner hosting is torn down when the host activity is destroyed.
 */
package com.calrono.www.adstrategy.ads.forAds;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.AdStrategyLoadTask;
import com.calrono.www.adstrategy.ads.ScheduledHandler;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.ads.platformAds.PlatformBidAdConfig;
import com.calrono.www.adstrategy.constant.AdStateEnum;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.http.AdStrategyEventHttpAgency;
import com.calrono.www.adstrategy.http.AdStrategyHttpAgency;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.adstrategy.platforms.AdBidRequestInfo;
import com.calrono.www.adstrategy.platforms.AdRequestInfo;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformManagerOfFactory;
import com.calrono.www.adstrategy.platforms.PlatformToken;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Implements Handler.Callback so that both scheduled handlers deliver into handleMessage, and
 * LifecycleCallback so that a hosted banner stops when its activity is destroyed.
 */
public class AdStrategySpace extends AdEntity implements Handler.Callback, ForadsApplication.LifecycleCallback {

    /**
     * Posts the delayed configuration-refresh message on handlerThread. startScheduled or
     * reStartScheduled create it on first use, and release nulls it. Transient fields are skipped
     * by Java serialization.
     */
    private transient ScheduledHandler mScheduledHandler;

    /**
     * Posts the delayed banner-rotation message on bannerHandlerThread.
     * startScheduledBannerDisplay creates it on first use.
     */
    private transient ScheduledHandler mScheduledBannerHandler;

    /**
     * Supplies the looper on which handleMessage runs for config refreshes, off the main thread.
     */
    private transient HandlerThread handlerThread;

    /**
     * Supplies the looper on which handleMessage runs for banner rotation, kept apart from the
     * refresh thread.
     */
    private transient HandlerThread bannerHandlerThread;





    /**
     * 更新广告配置
     * @param reqSource 请求来源
     */
    public synchronized void upDataConfig(String reqSource) {

        // A request already in flight wins: the timer is pushed back a full interval instead of a
        // second request being issued.
        if (isloading) {
            LogUtil.sendMessageReceiver("广告位：" + id+" 正在加载中,不能再次加载.");

            AdStrategyEventHttpAgency.getInstance().sendEvent_Process(id, "3","upDataConfig loading return","","",0,null);
            reStartScheduled();
            return;
        }

        // While an ad of this space is on screen, no new config is fetched, and only the next
        // timed try is re-armed.
        if (displaying) {
            LogUtil.sendMessageReceiver("广告位：" + id+" 正在展示中，不加载新配置");
            reStartScheduled();
            return;
        }



        // 缓存广告数量大于等于定时加载阈值，则不加载
        if(this.getCacheAdNum()>=auto_request_count){
            LogUtil.sendMessageReceiver("广告位：" + id + " 缓存数据大于等于阈值，则不加载.阈值:"+auto_request_count);
            reStartScheduled();
            return;
        }


        LogUtil.sendMessageReceiver("广告位：" + id + " 重新获取配置");

        // The pending timed message is removed so that no timed refresh can fire while this
        // request is outstanding.
        stopScheduled();

        // Set before the request is built; because the methods are synchronized on this object, a
        // later caller sees the request as in flight.
        setIsloading(true);

        // The timer in handleMessage passes "3", giving 3005; "2" gives 3004, "4" gives 3002, and
        // any other source gives -1.
        int action=0;

        // 触发来源映射为更新配置的action
        switch (reqSource){
            case "2":
                action= 3004;
                break;
            case "3":
                action= 3005;
                break;
            case "4":
                action= 3002;
                break;
            default:
                action=  -1;
                break;
        }

        //取最后一个可用的竞价广告
        PlatformAdEntity maxEcpmAd = null;
        // The loop keeps overwriting, so with available bidding ads at sort positions 1 and 4 the
        // one at 4 is chosen. The result is null if no entry is both bidding and available.
        for (PlatformAdEntity pae : sort) {
            if (pae.isBiddingAd() && pae.isAvailable()) {
                maxEcpmAd = pae;
            }
        }

        AdRequestInfo mAdRequestInfo = new AdRequestInfo();
        mAdRequestInfo.setId(id);
        mAdRequestInfo.setType(type);
        mAdRequestInfo.setUpdated_at(updated_at);

        if (maxEcpmAd != null) {//存在出价档位的广告
            // When a usable bid is already cached, not_request_bidding is set, only that ad's
            // platform id, unit id and ecpm are attached, and null is passed in place of platform
            // tokens.
            mAdRequestInfo.setNot_request_bidding(true);

            //组装竞价参数
            AdBidRequestInfo adBidRequestInfo = new AdBidRequestInfo();
            adBidRequestInfo.setPlatformsId(maxEcpmAd.getId());
            adBidRequestInfo.setUnit_id(maxEcpmAd.getUnit_id());
            adBidRequestInfo.setEcpm(maxEcpmAd.getEcpm());
            mAdRequestInfo.setBid(adBidRequestInfo);

            AdStrategyHttpAgency.getInstance().getUpdateConfig(mAdRequestInfo, PlatformManagerOfFactory.getInstance().getIntegratedPlatforms(),null, action,id);
        } else {
            mAdRequestInfo.setNot_request_bidding(false);

            //组装竞价参数
            for (PlatformAdEntity platformBid : sort) {
                // Bidding entries are attached only while isBidFirstLoadNoTimeOut holds; setBid is
                // called once per bidding entry, in sort order.
                if (platformBid.isBiddingAd() && isBidFirstLoadNoTimeOut()) {
                    AdBidRequestInfo adBidRequestInfo = new AdBidRequestInfo();
                    adBidRequestInfo.setPlatformsId(platformBid.getId());
                    adBidRequestInfo.setUnit_id(platformBid.getUnit_id());
                    adBidRequestInfo.setEcpm(platformBid.getEcpm());
                    mAdRequestInfo.setBid(adBidRequestInfo);
                }

            }

            // One token per bidding config is looked up by its id, in bidding order, and sent with
            // the request.
            ArrayList<PlatformToken> platformTokens = new ArrayList<>();

            for (PlatformBidAdConfig pba : bidding) {
                platformTokens.add(PlatformManagerOfFactory.getInstance().getPlatformsTokens(pba.getId()));
            }

            AdStrategyHttpAgency.getInstance().getUpdateConfig(mAdRequestInfo, PlatformManagerOfFactory.getInstance().getIntegratedPlatforms(),platformTokens, action,id);
        }

    }

    /**
     * 更新BannerAb广告
     */
    public synchronized void upDataBanner(String triggerType) {

        // As in upDataConfig, each early return re-arms the 100 timer.
        if (isloading) {
            LogUtil.sendMessageReceiver("BannerAb 广告位：" + id+" 正在加载中,不能再次加载.");
            AdStrategyEventHttpAgency.getInstance().sendEvent_Process(id, "3","upDataConfig loading return","","",0,null);
            reStartScheduled();
            return;
        }


        // Unlike upDataConfig, there is no displaying check and the timer is not stopped before
        // loading, so rotation can keep refreshing while a banner is on screen.
        if(this.getCacheAdNum()>=auto_request_count){
            LogUtil.sendMessageReceiver("BannerAb 广告位：" + id + " 缓存数据大于等于阈值，则不加载.阈值:"+auto_request_count);
            reStartScheduled();
            return;
        }else{
            LogUtil.sendMessageReceiver("BannerAb 广告位：" + id + " 缓存数据小于阈值，加载.阈值:"+auto_request_count);

            setIsloading(true);

            // The banner timer passes "3", giving 30026; "1" gives 30023, "2" gives 30024, "4"
            // gives 30025, and anything else gives -1.
            int action = -1;

            // 触发来源映射为加载广告的action
            switch (triggerType) {
                case "1":
                    action = 30023;
                    break;
                case "2":
                    action = 30024;
                    break;
                case "3":
                    action = 30026;
                    break;
                case "4":
                    action = 30025;
                    break;
                default:
                    action = -1;
                    break;
            }

            // setTriggerType later maps 30023, 30024 and 30026 to the same trigger_type as 3003,
            // 3004 and 3005, while 30025 falls to the default.
            loadAd(action);

        }

    }

    /**
     * Marks the space as loading and hands the action to loadAd, which runs its own in-flight
     * check only for action 3003 on a non-banner space.
     */
    public synchronized void initLoad(int action) {
        LogUtil.sendMessageReceiver("AdStrategySpace 开始 initLoad 广告位：" + id);
        setIsloading(true);
        loadAd(action);
    }

    /**
     * Clamps request_count and auto_request_count to at least 1 (0 or -2 both become 1), then
     * starts the load off the caller's thread. For actions other than 3003, the caller is expected
     * to have set isloading.
     */
    public synchronized void loadAd(int action) {
        if(!AdTypeEnum.BANNERAD.getId().equals(type) && action==3003){//bannerAb 没有加载控制，要自由加载
            if (isloading) {
                LogUtil.sendMessageReceiver("广告位：" + id + " 正在加载中,不能再次加载.");
                AdStrategyEventHttpAgency.getInstance().sendEvent_Process(id, "3","Display loading return","","",0,null);
                reStartScheduled();
                return;
            }
            setIsloading(true);
        }

        LogUtil.sendMessageReceiver("AdStrategySpace 开始 loadAd 广告位：" + id);
        // An invalid space clears isloading, so later refreshes are not blocked by a load that
        // never started.
        if (invalid) {
            LogUtil.sendMessageReceiver("广告位：" + id + " 不可用.");
            setIsloading(false);
            return;
        }
        if (request_count < 1) {
            request_count = 1;
        }
        if(auto_request_count<1){
            auto_request_count=1;
        }
        // The outer runnable runs on the pool and then submits the load task as a separate pool
        // job.
        FtThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                adStateEnum = AdStateEnum.LOADING;
                // The task is built once with this space and reused; later loads change only its
                // action and its load id.
                if (loadTask == null) {
                    loadTask = new AdStrategyLoadTask(AdStrategySpace.this, action);
                }
                loadTask.setAction(action);
                //添加调用声明周期的应用状态
                ForadsApplication.getInstance().addLifecycleCallback(loadTask);
                //设置加载广告时机
                setTriggerType(action);
                // Each run gets a fresh random UUID as its load id; setLoadId returns the runnable
                // that is executed.
                FtThreadPoolUtils.execute(loadTask.setLoadId(UUID.randomUUID().toString()));
            }
        });
    }

    /**
     * 根据action设置广告的加载时机 trigger_type
     */
    private void setTriggerType(int action){
        // Action 3003 or 30023 gives "1", while 3002 or 30025 falls to the default "4". For 3001,
        // the value changes only when pre_load is "1", becoming "0"; otherwise the previous
        // trigger_type stays.
        switch (action){
            case 3001:
                if("1".equals(pre_load)){
                    setTrigger_type("0");
                }
                break;
            case 30023:
            case 3003:
                setTrigger_type("1");
                break;
            case 30024:
            case 3004:
                setTrigger_type("2");
                break;
            case 30026:
            case 3005:
                setTrigger_type("3");
                break;
            default:
                setTrigger_type("4");
        }
        LogUtil.print("加载时机：trigger_type = " + this.getTrigger_type());
    }


    /**
     * 获取首个可用广告的ecpm
     *
     * @return
     */
    public String fetchAdEcpm() {

        // Banner spaces always report "0". Otherwise the first usable entry's ecpm string is
        // parsed by BigDecimal and printed as a double, so "3" becomes "3.0" and "12.50" becomes
        // "12.5"; a non-numeric string throws NumberFormatException to the caller.
        if (AdTypeEnum.BANNERAD.getId().equals(type)) return "0";

        BigDecimal bg = new BigDecimal(getEcpm());
        return bg.doubleValue() + "";
    }

    /**
     * Walks sort in order and returns the ecpm of the first entry that is available and whose
     * platform is SDK-valid and enabled, the same test displayAd uses. Returns "0" when sort is
     * null or no entry passes.
     */
    private String getEcpm() {
        if (sort != null) {
            for (PlatformAdEntity pa : sort) {
                if (pa.isAvailable() && pa.getPlatform().isSDKValid() && pa.getPlatform().isEnable()) {
                    return pa.getEcpm();
                }
            }
        }

        return "0";
    }

    /**
     * 展示广告位广告
     *
     * @param activity
     */
    public void displayAd(Activity activity) {
        // An invalid space reports event type "7" with code "104" and does not notify display
        // listeners.
        if (invalid) {
            LogUtil.sendMessageReceiver("广告位：" + id + " 不可用.");
            AdStrategyEventHttpAgency.getInstance().sendEvent_Process(id, "7","","104","",0,null);
            return;
        }

        // Only the flag is checked here; this method does not set displaying itself.
        if (displaying) {
            LogUtil.print(">>>广告位正在展示.");
            AdStrategyListenerManager.getInstance().onAdFailedToDisplay(this, null, ForErrorType.AD_IS_ALREADY_SHOWING, null, null);
            return;
        }
        LogUtil.print(">>>调用广告展示：" + id);

        try {
            // The parsed value is discarded. A non-numeric ecpm throws here and lands in the
            // catch, which reports the display as failed.
            new BigDecimal(getEcpm()).doubleValue();

            if (sort != null && !sort.isEmpty()) {

                // Entries are tried in sort order. An entry that passes the platform checks is
                // skipped if its pooled ad is missing or not loaded, and the first loaded one is
                // shown, which ends the call.
                for (PlatformAdEntity pae : sort) {
                    if (pae.isAvailable() && pae.getPlatform().isSDKValid() && pae.getPlatform().isEnable()) {//广告位平台可用，初始化成功且可用才展示
                        PlatformAdBase pab = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(pae.getUnit_id(), pae.getAdType(), pae.getPlatform());
                        if (pab != null && pab.isLoaded()) {
                            pab.display(id, activity);
                            return;
                        }
                    }
                }
            }

            // Reached when sort is null or empty, or when no entry had a loaded pooled ad.
            AdStrategyListenerManager.getInstance().onAdFailedToDisplay(this, null, ForErrorType.NO_AD_VALID, null, null);


            LogUtil.print("无可用广告.");
        } catch (Exception e) {
            e.printStackTrace();
            AdStrategyListenerManager.getInstance().onAdFailedToDisplay(this, null, ForErrorType.INTERNAL_ERROR, null, null);
        }
    }

    /**
     * 轮播播放
     */
    public void loopPlayerBanner() {
        // Rotation needs a host activity, set by displayBannerAd or testSwitchBanner; without one
        // the failure reported is BANNER_BY_ACTIVITY_NO.
        if(getBannerByActivity()!=null){
            if (sort != null && !sort.isEmpty()) {

                for (PlatformAdEntity pae : sort) {
                    if (pae.isAvailable() && pae.getPlatform().isSDKValid() && pae.getPlatform().isEnable()) {//广告位平台可用，初始化成功且可用才展示
                        PlatformAdBase pab = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(pae.getUnit_id(), pae.getAdType(), pae.getPlatform());
                        // Skipping the ad already on screen makes each tick switch ads: with
                        // loaded ads A and B and A showing, B is shown, and on the next tick A is
                        // picked again.
                        if (pab != null && pab.isLoaded() && !pab.isDisplaying()) {
                            LogUtil.print("当前轮播BannerAb : " + id+"  UnitId:"+pae.getUnit_id());
                            // Passing false hides the current banner but keeps the loop timer and
                            // the lifecycle registration.
                            hideBannerAd(false);
                            pab.display(id,getBannerByActivity());
                            return;
                        }
                    }
                }
            }

            AdStrategyListenerManager.getInstance().onAdFailedToDisplay(this, null, ForErrorType.NO_AD_VALID, null, null);
        }else{
            AdStrategyListenerManager.getInstance().onAdFailedToDisplay(this, null, ForErrorType.BANNER_BY_ACTIVITY_NO, null, null);
        }

    }

    /**
     * 展示bannerAd广告
     *
     * @param activity
     */
    public void displayBannerAd(Activity activity) {

        if (invalid) {
            LogUtil.sendMessageReceiver("广告位：" + id + " 不可用.");
            AdStrategyEventHttpAgency.getInstance().sendEvent_Process(id, "7","","104","",0,null);
            return;
        }

        if(activity==null){
            LogUtil.sendMessageReceiver("activity is  null.");
            return;
        }

        // A different activity class replaces the host. hideBannerAd(true) tears down the old
        // banner and loop and unregisters this space, so the space is registered again and a fresh
        // loop starts. Activities are compared by local class name, so a new instance of the same
        // class takes the other branch.
        if (getBannerByActivity() != null && !activity.getLocalClassName().equals(getBannerByActivity().getLocalClassName())) {
            setBannerByActivity(activity);
            hideBannerAd(true);
            ForadsApplication.getInstance().addLifecycleCallback(this);
            loopPlayerBanner();
            startScheduledBannerDisplay();
            LogUtil.sendMessageReceiver("BannerAb已切换到新界面展示广告位：" + id);
        } else {
            setBannerByActivity(activity);
            // Checking the loop flag avoids a second startScheduledBannerDisplay, which would
            // queue a second loop message.
            if (!isBannerLoopStart()) {//如果没有启动轮播，启动轮播
                ForadsApplication.getInstance().addLifecycleCallback(this);
                loopPlayerBanner();
                startScheduledBannerDisplay();
            }else{
                LogUtil.sendMessageReceiver("BannerAb已调用当前页面展示广告位：" + id + " 忽略此次调用.");
            }
        }

    }

    /**
     * 切换广告调试接口
     * @param activity
     * @param platformAdUnitId
     */
    public void testSwitchBanner(Activity activity,String platformAdUnitId){
        // Looks the ad up directly by its unit id key in the pool, bypassing the sort list and the
        // availability checks, then restarts the rotation timer on this activity.
        PlatformAdBase pab = PlatformAdPoolManager.getInstance().getAdPool().get(platformAdUnitId);
        if(pab!=null){
            hideBannerAd(true);
            pab.display(id,activity);
            setBannerByActivity(activity);
            ForadsApplication.getInstance().addLifecycleCallback(this);
            startScheduledBannerDisplay();
        }
    }

    /**
     * 隐藏banner广告位广告
     */
    public void hideBannerAd(boolean isStopLoop) {
        // Every sort entry whose pooled ad is displaying is hidden, not just the first one found.
        if (sort != null && !sort.isEmpty()) {
            for (PlatformAdEntity pae : sort) {
                PlatformAdBase pab = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(pae.getUnit_id(), pae.getAdType(), pae.getPlatform());
                if (pab!=null && pab.isDisplaying()) {
                    pab.hideBanner(id);
                }
            }
        }
        setDisplaying(false);
        // A rotation hides the shown banner but keeps the space on its activity's lifecycle.
        if(isStopLoop){
            ForadsApplication.getInstance().removeLifecycleCallback(this);
            stopScheduledBannerDisplay();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // A timed refresh makes a banner space reload ads through upDataBanner and other
            // spaces fetch config through upDataConfig, both with source "3". This branch does not
            // re-post; those methods re-arm the timer through reStartScheduled when they return
            // early.
            case ScheduledHandler.MSG_SCHEDULED_UPDATA_CONFIG:
                if (!ApplicationContext.isInterruptUpdate()) {
                    LogUtil.sendMessageReceiver("AdStrategySpace 定时任务执行 广告位：" + id);
                    if(AdStrategyEventHttpAgency.getInstance()!=null){
                        AdStrategyEventHttpAgency.getInstance().sendEventSchedule(this);
                    }

                    if(AdTypeEnum.BANNERAD.getId().equals(type)){
                        upDataBanner("3");
                    }else{
                        upDataConfig("3");
                    }

                } else {
                    LogUtil.sendMessageReceiver("AdStrategySpace 定时任务执行忽略 广告位：" + id);
                    // While updates are interrupted, the check is deferred by one interval; for
                    // example, 60 seconds becomes a 60000 ms delay.
                    mScheduledHandler.sendEmptyMessageDelayed(ScheduledHandler.MSG_SCHEDULED_UPDATA_CONFIG, cache_check_interval * 1000);
                }
                break;

            case ScheduledHandler.MSG_SCHEDULED_BANNER_LOOP_DISPLAY:
                if (!ApplicationContext.isInterruptUpdate()) {
                    LogUtil.sendMessageReceiver("AdStrategySpace 轮播BannerAb 广告位：" + id );
                    loopPlayerBanner();
                    // The loop message is re-posted whether or not rotation ran, so it continues
                    // until stopScheduledBannerDisplay or release removes it.
                    mScheduledBannerHandler.sendEmptyMessageDelayed(ScheduledHandler.MSG_SCHEDULED_BANNER_LOOP_DISPLAY, banner_loop_interval * 1000);
                } else {
                    LogUtil.sendMessageReceiver("AdStrategySpace 轮播BannerAb 播忽略 广告位：" + id);
                    mScheduledBannerHandler.sendEmptyMessageDelayed(ScheduledHandler.MSG_SCHEDULED_BANNER_LOOP_DISPLAY, banner_loop_interval * 1000);
                }

                break;
        }

        // Returning true marks every message as handled.
        return true;
    }

    public void startScheduledBannerDisplay() {
        // Intervals under 3 seconds disable rotation; for example, 2 returns here and leaves the
        // loop flag unchanged.
        if (banner_loop_interval<3) {//不小于三秒的设置才可以自动轮播
            LogUtil.sendMessageReceiver("AdStrategySpace banner 轮播BannerAb 忽略调用开始 广告位：" + id+"轮播时间为(秒)："+ banner_loop_interval);
            return;
        }
        if (mScheduledBannerHandler == null) {
            bannerHandlerThread = new HandlerThread("ScheduledHandler Banner Ad space id " + id);
            bannerHandlerThread.start();
            mScheduledBannerHandler = new ScheduledHandler(bannerHandlerThread.getLooper(), this);
        }
        setBannerLoopStart(true);
        LogUtil.sendMessageReceiver("AdStrategySpace banner 轮播BannerAb 调用开始 广告位：" + id );
        // Pending loop messages are not removed here, so a second call without a stop leaves two
        // loop messages queued.
        mScheduledBannerHandler.sendEmptyMessageDelayed(ScheduledHandler.MSG_SCHEDULED_BANNER_LOOP_DISPLAY, banner_loop_interval * 1000);
    }

    public void stopScheduledBannerDisplay() {
        LogUtil.sendMessageReceiver("AdStrategySpace banner 轮播BannerAb 停止 广告位：" + id );
        setBannerLoopStart(false);
        if (mScheduledBannerHandler == null) return;
        mScheduledBannerHandler.removeMessages(ScheduledHandler.MSG_SCHEDULED_BANNER_LOOP_DISPLAY);
    }

    public void startScheduled() {
        // Timed refresh runs only when cache_load is exactly "1" and the interval is at least 30
        // seconds.
        if (!"1".equals(cache_load)) {
            LogUtil.sendMessageReceiver("AdStrategySpace 定时任务未开启 广告位：" + id +" 开关标识："+cache_load);
            return;
        }

        if (cache_check_interval<30) {//不小于30秒的设置才可以自动加载
            LogUtil.sendMessageReceiver("AdStrategySpace 定时任务忽略调用开始 广告位：" + id +"定时时间为(秒)："+ cache_check_interval);
            return;
        }

        if (mScheduledHandler == null) {
            handlerThread = new HandlerThread("ScheduledHandler Ad space id " + id);
            handlerThread.start();
            mScheduledHandler = new ScheduledHandler(handlerThread.getLooper(), this);
        }
        LogUtil.sendMessageReceiver("AdStrategySpace 定时任务调用开始 广告位：" + id);
        // Unlike reStartScheduled, any message already queued is not removed first.
        mScheduledHandler.sendEmptyMessageDelayed(ScheduledHandler.MSG_SCHEDULED_UPDATA_CONFIG, cache_check_interval * 1000);
    }

    public void reStartScheduled() {
        if (!"1".equals(cache_load)) {
            LogUtil.sendMessageReceiver("AdStrategySpace 定时任务调用重新开始,未开启定时任务 广告位：" + id +" 开关标识："+cache_load);
            return;
        }
        if (cache_check_interval<30) {//不小于30秒的设置才可以自动加载
            LogUtil.sendMessageReceiver("AdStrategySpace 定时任务忽略调用重新开始 广告位：" + id +"定时时间为(秒)："+ cache_check_interval);
            return;
        }
        if (mScheduledHandler == null) {
            handlerThread = new HandlerThread("ScheduledHandler Ad space id " + id);
            handlerThread.start();
            mScheduledHandler = new ScheduledHandler(handlerThread.getLooper(), this);
        }
        LogUtil.sendMessageReceiver("AdStrategySpace 定时任务未达到执行条件，调用开始下轮 广告位：" + id);
        // Removing first keeps a single pending refresh, so repeated early returns in upDataConfig
        // or upDataBanner push the next run back instead of stacking runs.
        mScheduledHandler.removeMessages(ScheduledHandler.MSG_SCHEDULED_UPDATA_CONFIG);
        mScheduledHandler.sendEmptyMessageDelayed(ScheduledHandler.MSG_SCHEDULED_UPDATA_CONFIG, cache_check_interval * 1000);
    }


    public void stopScheduled() {
        LogUtil.sendMessageReceiver("AdStrategySpace 定时任务调停止 广告位：" + id);
        // Only the pending refresh is cancelled; the thread keeps running for a later
        // startScheduled.
        if (mScheduledHandler == null) return;
        mScheduledHandler.removeMessages(ScheduledHandler.MSG_SCHEDULED_UPDATA_CONFIG);
    }


    /**
     * Quits both loopers and nulls their handlers, so the next startScheduled or
     * startScheduledBannerDisplay creates a new thread.
     */
    public void release() {
        LogUtil.sendMessageReceiver("AdStrategySpace 定时任务释放资源：" + id);
        if (handlerThread != null) {
            // quit drops any messages still queued on the looper, and the handler is cleared
            // afterwards as well.
            handlerThread.quit();
            handlerThread = null;
        }
        if (mScheduledHandler != null) {
            mScheduledHandler.removeCallbacksAndMessages(null);
            mScheduledHandler = null;
        }
        if (bannerHandlerThread != null) {
            bannerHandlerThread.quit();
            bannerHandlerThread = null;
        }
        if (mScheduledBannerHandler != null) {
            mScheduledBannerHandler.removeCallbacksAndMessages(null);
            mScheduledBannerHandler = null;
        }

        // Dropping the task makes the next loadAd build a new AdStrategyLoadTask.
        loadTask = null;
    }

    /**
     * Resume, pause and application exit need no work here; only activity destruction matters to
     * this space.
     */
    @Override
    public void onApplicationResume() {

    }

    @Override
    public void onApplicationPause() {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Only banner spaces react, and only when the destroyed activity's class matches the
        // host's. The rotation stops, the space unregisters, and the host is cleared, so
        // loopPlayerBanner reports BANNER_BY_ACTIVITY_NO until a new display call sets a host.
        if(AdTypeEnum.BANNERAD.getId().equals(type)){
            if(activity !=null && getBannerByActivity()!=null && activity.getLocalClassName().equals(getBannerByActivity().getLocalClassName())){
                LogUtil.sendMessageReceiver("AdStrategySpace 轮播BannerAb 寄宿的"+activity.getLocalClassName()+"销毁了 广告位：");
                hideBannerAd(true);
                setBannerByActivity(null);
            }
        }
    }

    @Override
    public void onApplicationExit() {

    }


}
