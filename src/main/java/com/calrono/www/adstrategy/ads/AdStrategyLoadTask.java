/*
 * Loads one ad space's entries from its sort list in windows of request_count entries. run() first
 * reports a cached available entry early, then starts the first window. load(int) walks one
 * window: it skips or fails entries it cannot use, and it takes each platform ad from the pool or
 * creates and pools one before asking it to load. Failures found here or reported through
 * onPlatformAdFailedToLoad are counted in mGroupFailList. When they reach the window's end, the
 * next window starts; when they reach the list size, finish() runs. Any platform success also
 * calls finish(), which reports the outcome and restarts scheduling.
 */
package com.calrono.www.adstrategy.ads;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.adstrategy.platforms.IPlatformManagerOfApi;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformManagerOfFactory;
import com.calrono.www.utils.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class AdStrategyLoadTask extends AdStrategyBaseLoadTask {
    /**
     * Hides the base class's instance TAG; the logs in this class use this constant.
     */
    public static final String TAG = "AdStrategyLoadTask";
    /**
     * Exclusive end of the current window. It grows by request_count for each new window and is
     * capped at the sort list's size.
     */
    private int mCurLimit = 0;
    /**
     * Indices counted as failed. It is a plain list, so an index counted twice adds two items.
     */
    private CopyOnWriteArrayList<Integer> mGroupFailList;

    public AdStrategyLoadTask(AdStrategySpace adStrategySpace, int action) {
        super(adStrategySpace, action);
    }

    @Override
    public synchronized void run() {
        super.run();
        PlatformAdEntity platformAdSpace = getSuccessPlatform();
        if (null != platformAdSpace) {
            // An early onAdLoaded for a cached entry; loading still goes on to refresh the other
            // entries.
            AdStrategyListenerManager.getInstance().onHaveCacheAdLoaded(mAdStrategySpace, platformAdSpace);
            try {
                LogUtil.sendMessageReceiver("事件: 开始加载，发现有缓存,\n请求方式: "+ TAG+"\n广告位: "+mAdStrategySpace.getId());
            }catch (Exception e){
                e.printStackTrace();
            }
            LogUtil.d(TAG, mAdStrategySpace.getId() + " 开始加载，发现有缓存,提前下发onAdLoaded()回调");
        }

        // Reset before the first window so that each run starts at index 0 with no failures
        // counted.
        mGroupFailList = new CopyOnWriteArrayList();
        mCurLimit = 0;
        loadNextGroup(mCurLimit);
    }

    private void loadNextGroup(int loadIndex) {
        LogUtil.d(TAG, mAdStrategySpace.getId() + " loadNextGroup  :  " + loadIndex);
        // Example: with request_count 2 and 5 entries, mCurLimit goes 2, 4, then 6, which is
        // capped to 5, giving the windows [0,2), [2,4) and [4,5).
        mCurLimit += mAdStrategySpace.getRequest_count();
        if (mCurLimit > mAdStrategySpace.getSort().size()) {
            mCurLimit = mAdStrategySpace.getSort().size();
        }

        load(loadIndex);
    }

    @Override
    protected void load(int loadIndex) {
        LogUtil.d(TAG, mAdStrategySpace.getId() + " load  :  " + loadIndex);
        // The end of this entry's window. A group that completes during this call raises mCurLimit
        // and starts the next group itself, so this call walks on only inside its own window.
        int curLimit = mCurLimit;
        // An empty list or a start index past the end finishes at once. This also ends a window
        // that would start beyond the last entry.
        if (null == mAdStrategySpace.getSort() || mAdStrategySpace.getSort().isEmpty() || loadIndex >= mAdStrategySpace.getSort().size()) {
            finish();
            return;
        }
        pAdSpace = mAdStrategySpace.getSort().get(loadIndex);
        if (null == pAdSpace) {
            // A null entry counts as failed. loadFailGroup may itself start the next window or
            // finish before this call moves on.
            loadFailGroup(loadIndex);
            loadNextPlatformAd(loadIndex, curLimit);
            return;
        }
        pAdSpace.setLoadId(mAdStrategySpace.getLoadId());
        pAdSpace.loadStart();
        // An entry that is already available is counted as failed for window accounting but is not
        // loaded again.
        if (pAdSpace.isAvailable()) {
            pAdSpace.setEnd_time();
            LogUtil.d(TAG, mAdStrategySpace.getId() + "已经 loaded :" + loadIndex+"，跳过");
            loadFailGroup(loadIndex);
            loadNextPlatformAd(loadIndex, curLimit);
            return;
        }
        // Registered before any load so that callbacks keyed by this unit id and ad type reach
        // this task.
        AdStrategyListenerManager.getInstance().addPlatFormAdListener(pAdSpace.getUnit_id(), pAdSpace.getAdType(), this);

        if(null==pAdSpace.getPlatform()) {
            LogUtil.sendMessageReceiver("广告位: "+mAdStrategySpace.getId()+"\n第--"+(loadIndex+1)+"--个广告\n流量平台ID: "+pAdSpace.getId()+"\n流量平台广告位: "+pAdSpace.getUnit_id()+"\n不支持的流量平台,跳过load\n");
            // This path and those below report through the listener manager instead of calling
            // loadFailGroup directly, and then move on.
            AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(), pAdSpace, ForErrorType.PLATFORM_UNKOWN);
            loadNextPlatformAd(loadIndex, curLimit);
            return;
        }

        // An entry whose ad is showing is not reloaded.
        if(pAdSpace.getState() == PlatformAdStateEnum.DISPLAYED) {
            LogUtil.sendMessageReceiver("广告位: "+mAdStrategySpace.getId()+"\n第--"+(loadIndex+1)+"--个广告\n流量平台: "+pAdSpace.getPlatform()+"\n流量平台广告位: "+pAdSpace.getUnit_id()+"\n正在展示中,跳过load\n");
            AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(), pAdSpace, ForErrorType.PLATFORM_IS_DISPLAYING);
            loadNextPlatformAd(loadIndex, curLimit);
            return;
        }
        LogUtil.sendMessageReceiver("广告位: "+mAdStrategySpace.getId()+"\n请求方式: "+ TAG+"\n执行第--"+(loadIndex+1)+"--个广告\n流量平台: "+pAdSpace.getPlatform()+"\n流量平台广告位: "+pAdSpace.getUnit_id());
        if(pAdSpace.getPlatform()!=null && pAdSpace.getPlatform().isSDKValid() && pAdSpace.getPlatform().isEnable()) {
            // another task may be creating the same platform ad; wait briefly before creating it here
            int waitCreatingCount = 0;
            // Waits at most about one second. Passes 1 and 2 sleep 500 ms, and pass 3 breaks out
            // and creates the ad anyway. An interrupt is only printed, and the loop carries on.
            while (inProcessingPlatformPosIds.contains(pAdSpace.getUnit_id())) {
                LogUtil.sendMessageReceiver("正在创建此广告：\n" + mAdStrategySpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getUnit_id() + "\n等待创建广告...");
                waitCreatingCount += 1;
                if (waitCreatingCount < 3) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.sendMessageReceiver("不再等待：\n" + mAdStrategySpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getUnit_id() + "\n创建广告...");
                    break;
                }
            }
            // The pool is looked up by unit id, ad type and platform.
            PlatformAdBase platformAd = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(pAdSpace.getUnit_id(), pAdSpace.getAdType(), pAdSpace.getPlatform());
            if (platformAd != null) {
                // Puts the pooled ad's own entity in place of this entry; pAdSpace still points to
                // the old entity.
                mAdStrategySpace.getSort().set(mAdStrategySpace.getSort().indexOf(pAdSpace), platformAd.getAd());
            } else {
                // Marks the unit id as being created so other tasks wait. Each exit from this
                // branch removes it again.
                inProcessingPlatformPosIds.add(pAdSpace.getUnit_id());
                LogUtil.sendMessageReceiver("广告池不存在此广告：\n" + mAdStrategySpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getUnit_id() + "\n创建广告...");
                IPlatformManagerOfApi mPlatFormManager = PlatformManagerOfFactory.getInstance().getPlatFormManagerByPlatForm(pAdSpace.getPlatform());
                if (null == mPlatFormManager) {
                    LogUtil.sendMessageReceiver("无效渠道: \n广告位: "+mAdStrategySpace.getId()+"\n渠道广告位: "+pAdSpace.getUnit_id()+"\n渠道ID: "+pAdSpace.getId() +"\n广告位类型: "+pAdSpace.getAdType()+"\n");
                    inProcessingPlatformPosIds.remove(pAdSpace.getUnit_id());
                    AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(), pAdSpace, ForErrorType.PLATFORM_UNKOWN);
                    loadNextPlatformAd(loadIndex, curLimit);
                    return;
                }
                // createAd may return null, which is reported as GET_PLATFORM_AD_ERROR.
                platformAd = mPlatFormManager.createAd(pAdSpace);
                if (null == platformAd) {
                    inProcessingPlatformPosIds.remove(pAdSpace.getUnit_id());
                    AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(), pAdSpace, ForErrorType.GET_PLATFORM_AD_ERROR);
                    loadNextPlatformAd(loadIndex, curLimit);
                    return;
                }
                // Pooled so that later tasks and runs reuse this instance instead of creating
                // another.
                PlatformAdPoolManager.getInstance().addAd2Pool(pAdSpace.getUnit_id(), pAdSpace.getAdType(), platformAd);
                inProcessingPlatformPosIds.remove(pAdSpace.getUnit_id());
                LogUtil.sendMessageReceiver("广告创建已完成：\n" + mAdStrategySpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getUnit_id());
            }
            // For action 3001 without pre_load "1", no platform load happens. The space stops
            // loading, scheduling starts, and the rest of the group is not visited.
            if (action == 3001) {
                if (!"1".equals(mAdStrategySpace.getPre_load())) {
                    mAdStrategySpace.setIsloading(false);
                    mAdStrategySpace.startScheduled();
                } else {
                    // Passes the space id, not the space's load id, as the platform load id.
                    load(platformAd, mAdStrategySpace.getId());
                    // The next entry in the window is loaded by recursion in the same call chain,
                    // so each entry in the window adds stack depth.
                    if (loadIndex < curLimit-1) {
                        load(loadIndex + 1);
                    }
                }
            } else {
                load(platformAd, mAdStrategySpace.getId());
                if (loadIndex < curLimit-1) {
                    load(loadIndex + 1);
                }
            }
        } else {
            LogUtil.sendMessageReceiver("流量平台不可用：\n" + mAdStrategySpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getUnit_id());
            AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(), pAdSpace, ForErrorType.PLATFORM_IS_NOT_ENABLE);
            loadNextPlatformAd(loadIndex, curLimit);
        }

    }

    /**
     * Moves on to the next entry of the window that ends at curLimit, with the same action 3001
     * rule as in load().
     */
    private void loadNextPlatformAd(int loadIndex, int curLimit) {
        if(action == 3001) {
            // Without pre_load "1", a skipped entry ends loading and starts scheduling without
            // finish(), so no load outcome is reported.
            if (!"1".equals(mAdStrategySpace.getPre_load())) {
                mAdStrategySpace.setIsloading(false);
                mAdStrategySpace.startScheduled();
            } else if (loadIndex < curLimit - 1) {
                load(loadIndex + 1);
            }
        }else if(loadIndex < curLimit-1) {
            load(loadIndex + 1);
        }
    }

    /**
     * Example: with 5 entries and request_count 2, failures at 0 and 1 make the size 2, which
     * reaches mCurLimit 2. loadNextGroup(2) then raises mCurLimit to 4 and loads index 2.
     */
    private void loadFailGroup(int loadIndex) {
        LogUtil.d(TAG, mAdStrategySpace.getId() + " loadFailGroup  :  " + loadIndex);
        mGroupFailList.add(loadIndex);
        // Once failures reach the list size, the task finishes and no new window starts.
        if (mGroupFailList.size() >= mAdStrategySpace.getSort().size()) {
            LogUtil.d(TAG, mAdStrategySpace.getId() + " loadFailGroup  finish:  " + loadIndex);
            finish();
            return;
        }
        // The failure count doubles as the next start index, which assumes the failures are the
        // earlier indices.
        if (mGroupFailList.size() >= mCurLimit) {
            LogUtil.d(TAG, mAdStrategySpace.getId() + " loadFailGroup  next:  " + mGroupFailList.size());
            loadNextGroup(mGroupFailList.size());
        }

    }

    /**
     * Returns the first available entity in sort order, passing over null entries. Any exception
     * yields null.
     */
    @Override
    protected PlatformAdEntity getSuccessPlatform() {
        try {
            // An empty or null list yields null, so finish() reports ALL_PLATFORM_AD_FAIL_ERROR.
            if (null == mAdStrategySpace.getSort() || mAdStrategySpace.getSort().isEmpty()) {
                return null;
            }
            for (PlatformAdEntity entity : mAdStrategySpace.getSort()) {
                if (null != entity && entity.isAvailable()) {
                    return entity;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    private void removeAllPlatformListener() {
        if (null == mAdStrategySpace.getSort() || mAdStrategySpace.getSort().isEmpty()) {
            return;
        }
        // Detaches this task from every non-null entry, matching the registrations made in
        // load(int).
        for (PlatformAdEntity entity : mAdStrategySpace.getSort()) {
            if (null == entity) {
                continue;
            }
            AdStrategyListenerManager.getInstance().removePlatFormListener(entity.getUnit_id(), entity.getAdType(), this);
        }
    }

    @Override
    protected void finish() {
        // Detaches listeners before reporting, then checks the whole list for any available entry.
        removeAllPlatformListener();
        PlatformAdEntity platformAdSpace = getSuccessPlatform();
        String str = "";
        // The space's load is ended before the loaded or failed callback runs.
        mAdStrategySpace.loadEnd();
        if (null != platformAdSpace) {
            // The entry reported is the first available one in sort order, not necessarily the one
            // that just loaded.
            AdStrategyListenerManager.getInstance().onAdLoaded(mAdStrategySpace, platformAdSpace);
            str = "广告加载成功";
        } else {
            AdStrategyListenerManager.getInstance().onAdFailedToLoad(mAdStrategySpace, ForErrorType.ALL_PLATFORM_AD_FAIL_ERROR);
            str = "广告加载失败";
        }
        try {
            LogUtil.sendMessageReceiver("事件: finish -> "+str+"\n请求方式: "+ TAG+"\n广告位: "+mAdStrategySpace.getId());
        }catch (Exception e){
        }
        // Cleared so that counts do not carry into a later run.
        if (null != mGroupFailList) {
            mGroupFailList.clear();
        }

        // Scheduling restarts after both success and failure.
        mAdStrategySpace.setIsloading(false);
        mAdStrategySpace.startScheduled();
    }

    @Override
    public void onPlatformAdFailedToLoad(String forAdId, PlatformAdEntity platformAdInfo, ForErrorType forErrorType) {
        LogUtil.d(TAG, mAdStrategySpace.getId() + " onPlatformAdFailedToLoad");
        // Removes this task from that entry's callbacks so a repeated report is not heard again.
        AdStrategyListenerManager.getInstance().removePlatFormListener(platformAdInfo.getUnit_id(), platformAdInfo.getAdType(), this);
        // indexOf returns -1 for an entity not in the list, and that failure still counts.
        loadFailGroup(mAdStrategySpace.getSort().indexOf(platformAdInfo));
    }

    @Override
    public void onPlatformAdLoaded(String forAdId, PlatformAdEntity platformAdInfo) {
        LogUtil.d(TAG, mAdStrategySpace.getId() + " onPlatformAdLoaded ");
        // One platform success ends the whole task; entries still loading are not waited for.
        finish();
    }
}
