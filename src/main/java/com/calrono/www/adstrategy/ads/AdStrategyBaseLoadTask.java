/*
 * Base for tasks that load ads for one AdStrategySpace. It runs as a Runnable and also receives
 * platform ad events and app lifecycle callbacks, which default to no-ops here. run() marks the
 * space's load as started. Subclasses supply load(int) to walk the space's entries,
 * getSuccessPlatform to pick a loaded entry, and finish to end the load. The protected
 * load(PlatformAdBase, String) logs the entry and asks the platform ad to load.
 * inProcessingPlatformPosIds is static, so every task instance shares it.
 */
package com.calrono.www.adstrategy.ads;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.listeners.AdStrategyPlatformAdListener;
import com.calrono.www.adstrategy.platforms.AdStrategyRewardItem;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.context.ForadsApplication;
import com.calrono.www.utils.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AdStrategyBaseLoadTask implements AdStrategyPlatformAdListener, ForadsApplication.LifecycleCallback , Runnable {
    /**
     * Set to the runtime class's simple name by the public constructor; the protected no-arg
     * constructor leaves this field and the space unset.
     */
    public String TAG;
    AdStrategySpace mAdStrategySpace;
    public static final String BEFOREHAND_LOAD_TAG = "0";//提前加载
    public static final String DISPLAY_LOAD_TAG = "1";//展示加载
    public static final String CLOSE_LOAD_TAG = "2";//关闭加载
    public static final String SCHEDULED_LOAD_TAG = "3";//定时加载
    public static final String START_LOAD_TAG = "4";//预加载
    /**
     * Raw list of unit ids whose platform ad is being created. All tasks share it, possibly across
     * threads, which is why it is a copy-on-write list.
     */
    public static final CopyOnWriteArrayList inProcessingPlatformPosIds = new CopyOnWriteArrayList();
    /**
     * AdStrategyLoadTask treats the value 3001 as a special case.
     */
    int action;
    /**
     * The entry currently being handled; each load(int) call overwrites it.
     */
    protected PlatformAdEntity pAdSpace;
    protected AdStrategyBaseLoadTask(){}
    public AdStrategyBaseLoadTask(AdStrategySpace adStrategySpace, int action){
        super();
        TAG = getClass().getSimpleName();
        mAdStrategySpace = adStrategySpace;
        this.action = action;
    }
    @Override
    public void run() {
        // Marks the space's load as started. AdStrategyLoadTask calls this first in its run().
        mAdStrategySpace.loadStart();
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Returns this for chaining. AdStrategyLoadTask copies the space's load id onto each entry
     * before loading it.
     */
    public AdStrategyBaseLoadTask setLoadId(String loadId){
        mAdStrategySpace.setLoadId(loadId);
        return this;
    }
    protected abstract void finish();
    protected abstract PlatformAdEntity getSuccessPlatform();
    protected void load(PlatformAdBase platformAd, String loadId){
        try {
            // The log line calls getAd() several times. The try keeps a failure while building the
            // message from stopping the platform load below.
            LogUtil.sendMessageReceiver("开始load...\n执行方式: "+ getClass().getSimpleName()+"\n广告位: "+mAdStrategySpace.getId()+"\n渠道广告位: "+platformAd.getAd().getUnit_id() +"\n渠道: "+platformAd.getAd().getPlatform()+"\n广告位类型: "+platformAd.getAd().getAdType() );
        }catch (Exception e){
            e.printStackTrace();
        }
        // Hands the id straight to the platform ad; results come back through the listener methods
        // of this class.
        platformAd.load(loadId);
    }
    protected abstract void load(int index);

    /**
     * The display, close, reward, click and lifecycle callbacks are empty here; AdStrategyLoadTask
     * overrides only the load success and failure callbacks.
     */
    @Override
    public void onPlatformAdDisplayed(String forAdId, PlatformAdEntity platformAdInfo) {

    }

    @Override
    public void onPlatformAdFailedToDisplay(String forAdId, PlatformAdEntity platformAdInfo, ForErrorType forErrorType) {

    }

    @Override
    public void onPlatformAdClosed(String forAdId, PlatformAdEntity platformAdInfo) {

    }

    @Override
    public void onPlatformUserEarnedReward(String forAdId, PlatformAdEntity platformAdInfo, AdStrategyRewardItem loadItem) {

    }

    @Override
    public void onPlatformAdClicked(String forAdId, PlatformAdEntity platformAdInfo) {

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
