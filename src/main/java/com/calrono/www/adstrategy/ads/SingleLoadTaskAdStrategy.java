/*
 * Runs one load pass for an ad placement, starting at a chosen position in the placement's sort
 * list. run() calls load(startIndex), which skips null entries and registers this task as a
 * listener for the chosen entry. It then reports a failure through AdStrategyListenerManager if
 * the entry's platform is missing, unusable or, for non-banner types, already displayed. Otherwise
 * it reuses the pooled platform ad or creates and pools one, then hands it to the two-argument
 * load. load calls finish() only when the list is null or empty or the index is past its end;
 * finish picks the first available entry and reports the placement as loaded or as failed.
 */
package com.calrono.www.adstrategy.ads;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.manager.PlatformAdPoolManager;
import com.calrono.www.adstrategy.platforms.IPlatformManagerOfApi;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformManagerOfFactory;
import com.calrono.www.utils.LogUtil;

public class SingleLoadTaskAdStrategy extends AdStrategyBaseLoadTask{

    public static final String TAG = "WaterFallLoad";

    /**
     * Position in the sort list where run() begins; a value at or past the list size sends the
     * first load call straight to finish().
     */
    int startIndex;

    private SingleLoadTaskAdStrategy(){}

    public SingleLoadTaskAdStrategy(AdStrategySpace adStrategySpace, int startIndex){
        super(adStrategySpace,30012);
        this.startIndex = startIndex;
    }

    @Override
    public synchronized void run() {
        // super.run() completes before the first entry is examined, and synchronized keeps two run
        // calls on the same task from interleaving.
        super.run();
        load(startIndex);
    }


    @Override
    protected void load(int index) {
        mAdStrategySpace.setIsloading(true);
        // For example, with three entries and startIndex 1, where entries 1 and 2 are null, the
        // recursion reaches index 3 and ends here in finish().
        if(mAdStrategySpace.getSort() == null || mAdStrategySpace.getSort().isEmpty() || index >= mAdStrategySpace.getSort().size()){
            finish();
            return;
        }
        pAdSpace = mAdStrategySpace.getSort().get(index);
        if(pAdSpace == null){
            load(index + 1);
            return;
        }
        // Registration happens before any failure is reported below; this class's own
        // onPlatformAdFailedToLoad only clears the loading flag and does not advance to index + 1.
        AdStrategyListenerManager.getInstance().addPlatFormAdListener(pAdSpace.getUnit_id(),pAdSpace.getAdType(),this);

        if(pAdSpace.getPlatform() == null){
            LogUtil.sendMessageReceiver("广告位: " + mAdStrategySpace.getId() + "\n" +
                    "第--" + (index + 1) + "--个广告\n" +
                    "流量平台ID: " + pAdSpace.getId() + "\n" +
                    "流量平台广告位: " + pAdSpace.getUnit_id() + "\n" + "不支持的流量平台,跳过load\n");
            AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(),pAdSpace, ForErrorType.PLATFORM_UNKOWN);
            return;
        }
        // Banner placements skip this test, so a banner entry already in DISPLAYED state is loaded
        // again; every other type stops with PLATFORM_IS_DISPLAYING.
        if(!AdTypeEnum.BANNERAD.getId().equalsIgnoreCase(mAdStrategySpace.getType()) && pAdSpace.getState() == PlatformAdStateEnum.DISPLAYED){
            LogUtil.sendMessageReceiver("广告位: " + mAdStrategySpace.getId() + "\n" +
                    "第--" + (index + 1) + "--个广告\n" +
                    "流量平台: " + pAdSpace.getPlatform() + "\n" +
                    "流量平台广告位: " + pAdSpace.getUnit_id() + "\n" + "正在展示中,跳过load\n");
            AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(),pAdSpace, ForErrorType.PLATFORM_IS_DISPLAYING);
            return;
        }

        LogUtil.sendMessageReceiver("广告位: " + mAdStrategySpace.getId() + "\n" +
                "请求方式: " + TAG + "\n" +
                "执行第--" + (index + 1) + "--个广告\n" +
                "流量平台: " + pAdSpace.getPlatform() + "\n" +
                "流量平台广告位: " + pAdSpace.getUnit_id());
        if(pAdSpace.getPlatform() == null || !pAdSpace.getPlatform().isSDKValid() || !pAdSpace.getPlatform().isEnable()){
            LogUtil.sendMessageReceiver("流量平台不可用：\n" + mAdStrategySpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getUnit_id());
            AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(),pAdSpace, ForErrorType.PLATFORM_IS_NOT_ENABLE);
            return;
        }

        String pre_load = mAdStrategySpace.getPre_load();
        PlatformAdBase platformAdBase;
        int checkCount = 0;
        // another task is creating this ad: wait a little, then go on anyway
        while(inProcessingPlatformPosIds.contains(pAdSpace.getUnit_id())){
            LogUtil.sendMessageReceiver("正在创建此广告：\n" + mAdStrategySpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getUnit_id() + "\n等待创建广告...");
            // The first two matches each sleep 500 ms and the third breaks, so the wait lasts
            // about one second at most, whether or not the other creator has finished.
            checkCount += 1 ;
            if(checkCount < 3){
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }else{
                LogUtil.sendMessageReceiver("不再等待：\n" + mAdStrategySpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getUnit_id() + "\n创建广告...");
                break;
            }
        }

        // The pool is keyed by unit id, ad type and platform; on a hit, the list slot holding
        // pAdSpace is replaced by the pooled ad's entity, while pAdSpace itself still refers to
        // the old entry.
        platformAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(pAdSpace.getUnit_id(),pAdSpace.getAdType(),pAdSpace.getPlatform());
        if(platformAdBase != null){
            //广告池中存在此广告
            mAdStrategySpace.getSort().set(mAdStrategySpace.getSort().indexOf(pAdSpace), platformAdBase.getAd());
        }else{
            //广告池不存在此广告，准备创建
            inProcessingPlatformPosIds.add(pAdSpace.getUnit_id());
            LogUtil.sendMessageReceiver("广告池不存在此广告：\n" + mAdStrategySpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getUnit_id() + "\n创建广告...");
            IPlatformManagerOfApi platFormManagerByPlatForm = PlatformManagerOfFactory.getInstance().getPlatFormManagerByPlatForm(pAdSpace.getPlatform());
            if(platFormManagerByPlatForm == null){
                inProcessingPlatformPosIds.remove(pAdSpace.getUnit_id());
                LogUtil.sendMessageReceiver("无效渠道: \n" + "广告位: " + mAdStrategySpace.getId() + "\n" +
                        "渠道广告位: "  + pAdSpace.getUnit_id() + "\n" +
                        "渠道ID: " + pAdSpace.getId() + "\n" +
                        "广告位类型: " + pAdSpace.getAdType() + "\n");
                AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(),pAdSpace,ForErrorType.PLATFORM_UNKOWN);
                return;
            }
            platformAdBase = platFormManagerByPlatForm.createAd(pAdSpace);
            if(platformAdBase == null){
                inProcessingPlatformPosIds.remove(pAdSpace.getUnit_id());
                AdStrategyListenerManager.getInstance().onPlatformAdFailedToLoad(mAdStrategySpace.getId(),pAdSpace,ForErrorType.GET_PLATFORM_AD_ERROR);
                return;
            }else{
                // The ad is pooled before the mark is removed, so a task leaving the wait loop at
                // that moment finds it in the pool instead of creating a second one.
                PlatformAdPoolManager.getInstance().addAd2Pool(pAdSpace.getUnit_id(),pAdSpace.getAdType(),platformAdBase);
                inProcessingPlatformPosIds.remove(pAdSpace.getUnit_id());
                LogUtil.sendMessageReceiver("广告创建已完成：\n" + mAdStrategySpace.getId() + ">>" + pAdSpace.getPlatform() + ">>" + pAdSpace.getUnit_id());
            }
        }
        // With action 3001 the ad is loaded only when pre_load is "1"; with any other action it is
        // always handed on.
        if(action == 3001){
            //预加载
            if("1".equals(pre_load)){
                load(platformAdBase,mAdStrategySpace.getId());
            }
        }else{
            load(platformAdBase,mAdStrategySpace.getId());
        }
    }


    @Override
    protected void finish() {
        // The success lookup runs first; it also unregisters this task from each entry it visits,
        // before the loaded or failed event is sent.
        PlatformAdEntity pa = getSuccessPlatform();
        mAdStrategySpace.loadEnd();
        String event = "";
        if(pa != null){
            AdStrategyListenerManager.getInstance().onAdLoaded(mAdStrategySpace,pa);
            event = "广告加载成功";
        }else{
            AdStrategyListenerManager.getInstance().onAdFailedToLoad(mAdStrategySpace, ForErrorType.ALL_PLATFORM_AD_FAIL_ERROR);
            event = "广告加载失败";
        }
        // The flag is cleared only after the event is sent, so a listener that reads it during the
        // event still sees it set.
        mAdStrategySpace.setIsloading(false);
        try{
            LogUtil.sendMessageReceiver("事件: finish -> " + event + "\n请求方式: " + TAG + "\n" + "广告位: " + mAdStrategySpace.getId() );
        }catch (Exception e){}
    }

    @Override
    protected PlatformAdEntity getSuccessPlatform() {
        try {
            if(mAdStrategySpace.getSort() != null && !mAdStrategySpace.getSort().isEmpty()){
                // The first available entry in sort order wins: for [null, unavailable, available,
                // available] the third entry is returned and the fourth is never visited, so it
                // stays registered.
                for(PlatformAdEntity p : mAdStrategySpace.getSort()){
                    if(p == null){
                        continue;
                    }
                    AdStrategyListenerManager.getInstance().removePlatFormListener(p.getUnit_id(),p.getAdType(),this);
                    if(p.isAvailable()){
                        return p;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPlatformAdFailedToLoad(String posid, PlatformAdEntity pa, ForErrorType forError) {
        if(mAdStrategySpace != null){
            mAdStrategySpace.setIsloading(false);
        }
    }

    @Override
    public void onPlatformAdLoaded(String posid, PlatformAdEntity pa) {
        if(mAdStrategySpace != null){
            mAdStrategySpace.setIsloading(false);
        }
    }
}
