/*
 * Keeps one process-wide map from marketing-space id to AdStrategySpace, and routes display, hide,
 * load and reload calls to the matching space. The map changes only through config pushes: init
 * registers the singleton with AdStrategyConfigManager, and updata then applies each pushed list
 * by option code. load sends ids missing from the map to AdStrategyHttpAgency with option code
 * 3006, the code updataPoolFromConfig uses to add single spaces. The ApplicationContext flag for a
 * config request in flight is shared state: load reads it and sets it only when forcing a retry,
 * while codes 3001 and 3006 clear it.
 */
package com.calrono.www.adstrategy.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.SingleLoadTaskAdStrategy;
import com.calrono.www.adstrategy.ads.forAds.AdEntity;
import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.configs.AdStrategyConfigManager;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.http.AdStrategyHttpAgency;
import com.calrono.www.adstrategy.listeners.AdStrategyListenerManager;
import com.calrono.www.adstrategy.observers.AdStrategyObserver;
import com.calrono.www.adstrategy.platforms.AdRequestInfo;
import com.calrono.www.adstrategy.platforms.PlatformAdBase;
import com.calrono.www.adstrategy.platforms.PlatformManagerOfFactory;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 营销位池管理器
 */
public class AdStrategyPoolManager implements AdStrategyObserver {


    /**
     * Keyed by AdStrategySpace.getId(); being a ConcurrentHashMap, a null id or space passed to
     * put throws. getAdSpacePool hands out this live map, so changes made by callers change the
     * pool itself.
     */
    Map<String, AdStrategySpace> adSpacePool = new ConcurrentHashMap<String, AdStrategySpace>();

    /**
     * Private so the only instance is the one the holder class creates.
     */
    private AdStrategyPoolManager() {

    }

    public static final AdStrategyPoolManager getInstance() {
        return AdSpacesManagerHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class AdSpacesManagerHolder {
        private static final AdStrategyPoolManager INSTANCE = new AdStrategyPoolManager();
    }

    /**
     * Until this runs, config pushes never reach updata and the pool stays empty.
     */
    public void init() {
        AdStrategyConfigManager.getInstance().addObserver(this);
    }

    public Map<String, AdStrategySpace> getAdSpacePool() {
        return adSpacePool;
    }

    /**
     * Codes by the inline notes: 3001 rebuilds the pool after the first config pull,
     * 3002/3004/3005 patch spaces already pooled, and 3006 adds or replaces single spaces; any
     * other code leaves the pool untouched.
     */
    public void updataPoolFromConfig(ArrayList<AdStrategySpace> adStrategySpaces, int optionCode) {
        switch (optionCode) {
            case 3001: //初始化拉取配置完成
                // The platform ad pool is initialised before any space starts loading through
                // initLoad below.
                PlatformAdPoolManager.getInstance().init();
                // Every earlier space is dropped, so after this case the pool holds only the valid
                // spaces of this list.
                adSpacePool.clear();
                for (AdStrategySpace newAdStrategySpace : adStrategySpaces) {
                    // Null and invalid spaces are skipped here, so they never enter the pool.
                    if (null == newAdStrategySpace || newAdStrategySpace.isInvalid()) {
                        continue;
                    }
                    // First time is set before the space is pooled and told to load.
                    newAdStrategySpace.initFirstTime();
                    adSpacePool.put(newAdStrategySpace.getId() ,newAdStrategySpace);
                    newAdStrategySpace.initLoad(optionCode);
                }

                // Clears the in-flight flag so a later load call can issue its own config request.
                ApplicationContext.setGetConfigFromNetWokState(false);
                break;
            case 3002: //更新营销位配置
            case 3004:
            case 3005:
                // Ids not already pooled are ignored in these codes; only 3001 and 3006 add new
                // ids. Unlike 3001, a null entry is not skipped here.
                for (AdStrategySpace newAdStrategySpace : adStrategySpaces) {
                    if (adSpacePool.containsKey(newAdStrategySpace.getId())) {
                        if (newAdStrategySpace.isInvalid()) {
                            //停止该营销位下所有的广告网络
                            adSpacePool.get(newAdStrategySpace.getId()).release();
                            // An invalid space is released before removal, so its ad networks stop
                            // as well as leaving the map.
                            adSpacePool.remove(newAdStrategySpace.getId());
                            continue;
                        }

                        AdStrategySpace adSpaceEntityOld = adSpacePool.get(newAdStrategySpace.getId());
                        if (adSpaceEntityOld != null) {
                            //竞价的时候进行配置竞价缓存
                            for (PlatformAdEntity platformAdEntity : newAdStrategySpace.getSort()) {
                                if (platformAdEntity.isBiddingAd()) {
                                    if (TextUtils.isEmpty(platformAdEntity.getPayload())) {
                                        for (PlatformAdEntity oldPlatformAdEntity : adSpaceEntityOld.getSort()) {
                                            if (oldPlatformAdEntity.isBiddingAd() &&
                                                    oldPlatformAdEntity.getUnit_id().equals(platformAdEntity.getUnit_id()) &&
                                                    oldPlatformAdEntity.getId().equals(platformAdEntity.getId()) &&
                                                    oldPlatformAdEntity.getAdType().equals(platformAdEntity.getAdType()) ) {
                                                platformAdEntity.setPayload(oldPlatformAdEntity.getPayload());
                                                platformAdEntity.setEcpm(oldPlatformAdEntity.getEcpm());
                                                platformAdEntity.setNotification_data(oldPlatformAdEntity.getNotification_data());
                                                newAdStrategySpace.setFirstTime(adSpaceEntityOld.getFirstTime());
                                            }
                                        }
                                        // The continue skips the first-time reset below, so an
                                        // entity whose bid came from the cache keeps the old
                                        // timing.
                                        continue;
                                    }
                                    // A bidding entity that already has a payload resets the new
                                    // space's first time and copies it onto the old space so both
                                    // agree.
                                    newAdStrategySpace.initFirstTime();
                                    adSpaceEntityOld.setFirstTime(newAdStrategySpace.getFirstTime());
                                }
                            }

                            // A different updated_at means the config changed: the old space is
                            // released and the new object replaces it; otherwise the old object,
                            // with its runtime state, stays pooled.
                            if (newAdStrategySpace.getUpdated_at() != adSpaceEntityOld.getUpdated_at()) { //配置有更新
                                //先停止所有渠道
                                adSpaceEntityOld.release();
                                //更新缓存广告的状态
                                upDataCachePlatform(newAdStrategySpace);

                                // Put only after upDataCachePlatform, so the pooled space's sort
                                // already holds the cached entities.
                                adSpacePool.put(newAdStrategySpace.getId(), newAdStrategySpace);
                                //更新完配置立即加载广告
                                newAdStrategySpace.loadAd(optionCode);
                            } else { //配置无更新
                                //更新缓存广告的状态
                                upDataCachePlatform(newAdStrategySpace);
                                // Unchanged config keeps the old space but takes the new sort,
                                // which upDataCachePlatform has merged with cached ads, plus the
                                // request uuid, max id and cache-check interval, before loading.
                                adSpaceEntityOld.setSort(newAdStrategySpace.getSort());
                                adSpaceEntityOld.setRequestUuid(newAdStrategySpace.getRequestUuid());
                                adSpaceEntityOld.setMax_id(newAdStrategySpace.getMax_id());
                                adSpaceEntityOld.setMax_cache_check_interval(newAdStrategySpace.getMax_cache_check_interval());
                                adSpaceEntityOld.loadAd(optionCode);
                            }
                        }
                    }
                }
                break;
            case 3006: //更新单个营销位配置

                // Like 3001 for each listed space but without clearing the others; an invalid
                // space is removed here without release, and a valid one replaces any entry with
                // the same id.
                for (AdStrategySpace newAdStrategySpace : adStrategySpaces) {
                    if (newAdStrategySpace.isInvalid()) {
                        if (adSpacePool.containsKey(newAdStrategySpace.getId())) {
                            adSpacePool.remove(newAdStrategySpace.getId());
                        }
                        continue;
                    }
                    newAdStrategySpace.initFirstTime();
                    adSpacePool.put(newAdStrategySpace.getId(), newAdStrategySpace);
                    newAdStrategySpace.initLoad(optionCode);
                }

                // Clears the in-flight flag that load checks before requesting config.
                ApplicationContext.setGetConfigFromNetWokState(false);
                break;

        }
    }



    /**
     * 更新配置，需要把缓存池中的广告的状态更新到新的配置上面
     *
     * @param newAdStrategySpace
     */
    private void upDataCachePlatform(AdStrategySpace newAdStrategySpace) {
        // No sort means nothing to merge with the platform ad pool.
        if (newAdStrategySpace.getSort() == null) {
            return;
        }
        //获取新的每个广告
        for (int i = 0; i < newAdStrategySpace.getSort().size(); i++) {
            PlatformAdEntity entity = newAdStrategySpace.getSort().get(i);
            //检查广告池中是否有，有的话就更新状态
            PlatformAdBase platformAdBase = PlatformAdPoolManager.getInstance().getAdByPlatFormPosId(entity.getUnit_id(), entity.getAdType(), entity.getPlatform());
            if (platformAdBase != null) { //广告池中有缓存，那么要更新缓存
                PlatformAdEntity cachePlatformAdEntity = platformAdBase.getAd();
                if (cachePlatformAdEntity != null) {
                    //给广告池中的实体设置新的属性
                    cachePlatformAdEntity.setId(entity.getId());
                    cachePlatformAdEntity.setType(entity.getType());
                    cachePlatformAdEntity.setUnit_id(entity.getUnit_id());//设置广告位key
                    cachePlatformAdEntity.setPayload(entity.getPayload());
                    cachePlatformAdEntity.setEcpm(entity.getEcpm());
                    cachePlatformAdEntity.setNotification_data(entity.getNotification_data());
                    //设置广告实体的缓存时间和广告超时时间
                    cachePlatformAdEntity.setTime_out(entity.getTime_out());
                    cachePlatformAdEntity.setFail_interval(entity.getFail_interval());
                    cachePlatformAdEntity.setCache_time(entity.getCache_time());

                    // The cached entity, carrying the new config fields copied above, takes the
                    // new entity's slot, so an ad already loaded keeps its object and any fields
                    // not copied here; the platform object points at the same instance.
                    newAdStrategySpace.getSort().set(i, cachePlatformAdEntity);
                    platformAdBase.setAd(cachePlatformAdEntity);
                }

            }
        }
    }


    /**
     * 展示内部营销位
     *
     * @param id    内部营销位ID
     * @param activity 需要展示的上下文
     */
    public void display(String id, Activity activity) {
        // Goes through getInstance, which is this same singleton.
        AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(id);
        if (adStrategySpace == null) {
            LogUtil.sendMessageReceiver("此广告位不可用，是否还没有请求配置？>>" + id);
            // A placeholder space with UNKOWN type, invalid and not displaying lets listeners
            // receive the requested id with AD_CAN_NOT_FIND even though no space exists.
            AdEntity adTransmit = new AdStrategySpace();
            adTransmit.setType(AdTypeEnum.UNKOWN.getId());
            adTransmit.setInvalid(true);
            adTransmit.setDisplaying(false);
            adTransmit.setId(id);
            AdStrategyListenerManager.getInstance().onAdFailedToDisplay(adTransmit, null, ForErrorType.AD_CAN_NOT_FIND, null, null);
            return;
        }

        // Banner spaces use the banner display path; every other type uses displayAd.
        if(AdTypeEnum.BANNERAD.getId().equals(adStrategySpace.getType())){
            adStrategySpace.displayBannerAd(activity);
        }else{
            adStrategySpace.displayAd(activity);
        }

    }

    public void hideBanner(String id){
        AdStrategySpace adStrategySpace = AdStrategyPoolManager.getInstance().getAdSpaceById(id);
        if (adStrategySpace == null) {
            return;
        }
        // Called for whatever space holds this id, whether or not its type is banner.
        adStrategySpace.hideBannerAd(true);
    }


    /**
     * 从广告池获取adSpace对象
     *
     * @param id
     * @return
     */
    public synchronized AdStrategySpace getAdSpaceById(String id) {
        // Empty or null ids return null rather than reaching the map, whose get would throw on a
        // null key.
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        if (!adSpacePool.containsKey(id)) {
            return null;
        }

        return adSpacePool.get(id);
    }

    /**
     * For pooled ids: banners call upDataBanner(play_type); other types with play_type "1" force
     * loadAd(3003), and any other play_type goes to upDataConfig. Ids not pooled are collected for
     * a config request.
     */
    public void load(String[] ids, String play_type) {
        if (ids == null || ids.length < 1) {
            return;
        }
        ArrayList<AdRequestInfo> arrayList = new ArrayList<>();
        for (String id : ids) {
            if (!TextUtils.isEmpty(id)) {
                AdStrategySpace adStrategySpace = adSpacePool.get(id);
                // Each unknown id becomes a request entry that does not opt out of bidding.
                if (adStrategySpace == null) {//广告池没有这个营销位，说明这个id的配置是需要请求
                    AdRequestInfo  adRequestInfo = new AdRequestInfo();
                    adRequestInfo.setId(id);
                    adRequestInfo.setNot_request_bidding(false);
                    arrayList.add(adRequestInfo);
                } else {
                    if(AdTypeEnum.BANNERAD.getId().equals(adStrategySpace.getType())){
                        adStrategySpace.upDataBanner(play_type);
                    }else {
                        if ("1".equals(play_type)) {
                            adStrategySpace.loadAd(3003);
                        } else {
                            adStrategySpace.upDataConfig(play_type);
                        }
                    }
                }
            }
        }

        if (arrayList.size() > 0) {
            // Joins the ids with commas for logging and the request, e.g. ["a","b","c"] gives
            // "a,b,c".
            StringBuilder idstmp = new StringBuilder();
            for (int i = 0; i < arrayList.size(); i++) {
                if (i < arrayList.size() - 1) {
                    idstmp.append(arrayList.get(i).getId() + ",");
                } else {
                    idstmp.append(arrayList.get(i).getId());
                }
            }
            String showIds = idstmp.toString();
            // Requests at once when no config request is marked in flight. Otherwise the ids are
            // only logged unless isForceFromNetWork reports the blocking time has passed, in which
            // case the flag is cleared and the request sent anyway.
            if (!ApplicationContext.isGetConfigFromNetWork()) {
                AdStrategyHttpAgency.getInstance().getConfig(arrayList, PlatformManagerOfFactory.getInstance().getIntegratedPlatforms(), PlatformManagerOfFactory.getInstance().getAllPlatformsTokens(), 3006, showIds);
            } else {
                LogUtil.sendMessageReceiver("配置请求失败，有配置在请求中"+showIds);
                if (ApplicationContext.isForceFromNetWork()) {
                    LogUtil.sendMessageReceiver("超过了请求阻塞时间，开始请求："+showIds);
                    ApplicationContext.setGetConfigFromNetWokState(false);
                    AdStrategyHttpAgency.getInstance().getConfig(arrayList, PlatformManagerOfFactory.getInstance().getIntegratedPlatforms(), PlatformManagerOfFactory.getInstance().getAllPlatformsTokens(), 3006, showIds);
                }
            }
        }
    }

    /**
     * 单个请求
     *
     * @param id
     * @param optionCode
     */
    public void singleLoad(String id, int optionCode) {
        //先找到要请求的营销位
        AdStrategySpace adStrategySpace = getAdSpaceById(id);
        if (adStrategySpace != null) {
            // The load runs on the shared thread pool rather than the caller's thread.
            FtThreadPoolUtils.execute(new SingleLoadTaskAdStrategy(adStrategySpace, optionCode));
        } else {
            LogUtil.sendMessageReceiver("请求失败：" + id);
        }


    }


    /**
     * Attributes are pushed down to the channels first, so spaces already carry them when
     * updataPoolFromConfig starts their loads.
     */
    @Override
    public void updata(ArrayList<AdStrategySpace> adStrategySpaces, int optionCode) {
        //在设置属性给下级管理类
        attributesToSubChannels(adStrategySpaces);
        //更新广告位池
        updataPoolFromConfig(adStrategySpaces, optionCode);
    }


    /**
     * 将营销位的属性通过set方法传递给渠道
     *
     * @param adStrategySpaces
     */
    private void attributesToSubChannels(ArrayList<AdStrategySpace> adStrategySpaces) {
        // A null or empty list does nothing here, though updataPoolFromConfig still runs
        // afterwards.
        if (null == adStrategySpaces || adStrategySpaces.isEmpty()) {
            return;
        }

        for (AdStrategySpace adStrategySpace : adStrategySpaces) {
            adStrategySpace.attributesToSubChannels();
        }
    }

    /**
     * 广告展示成功或者失败后开始下一轮请求
     *
     * @param id
     * @param err
     */
    public void loadOnDisplay(String id, boolean err) {
        AdStrategySpace adSpaceEntity = getAdSpaceById(id);
        if (adSpaceEntity == null) {
            return;
        }
        // A failed display always reloads with play_type "1", which for non-banner spaces forces
        // loadAd(3003); a successful one reloads only when the space's play_load is "1".
        if (err) {//展示失败，需要重新加载
            LogUtil.sendMessageReceiver("执行广告位: " + adSpaceEntity.getId() + " 展示失败，开始重新加载广告");
            getInstance().load(new String[]{adSpaceEntity.getId()}, "1");
        } else {
            if ("1".equals(adSpaceEntity.getPlay_load())) { //展示完成等加载
                LogUtil.sendMessageReceiver("执行广告位: " + adSpaceEntity.getId() + " 展示完成，开启了展示发出请求，开始重新加载广告");
                getInstance().load(new String[]{adSpaceEntity.getId()}, "1");
            }
        }
    }


    /**
     * 广告关闭后开始下一轮请求
     *
     * @param id
     */
    public void loadOnClose(String id) {
        AdStrategySpace adSpaceEntity = getAdSpaceById(id);
        if (adSpaceEntity == null) {
            return;
        }
        LogUtil.sendMessageReceiver("执行广告位: " + adSpaceEntity.getId() + " 开始重新加载广告");
        // Close reloads with play_type "2", so non-banner spaces go through upDataConfig("2") and
        // banners through upDataBanner("2").
        getInstance().load(new String[]{adSpaceEntity.getId()}, "2");
    }


    /**
     * 获取当前播放的广告源
     *
     * @return
     */
    public PlatformAdEntity getDisplayedAd() {
        PlatformAdEntity result = null;
        Collection<AdStrategySpace> values = adSpacePool.values();
        // Only interstitial and rewarded spaces are checked; the first with a DISPLAYED platform
        // ad wins and gets its space id set. The map's iteration order is not fixed, so if several
        // are displayed, which one comes back is not defined.
        for (AdStrategySpace adStrategySpace : values) {
            if (adStrategySpace == null) {
                continue;
            }
            if (AdTypeEnum.INTERSTITIALAD.getId().equals(adStrategySpace.getType()) || AdTypeEnum.REWARDEDAD.getId().equals(adStrategySpace.getType())) {
                if (adStrategySpace.getSort() == null) {
                    continue;
                }
                result = adStrategySpace.getPlatformAdByState(PlatformAdStateEnum.DISPLAYED);
                if (result != null) {
                    result.setAdSpaceId(adStrategySpace.getId());
                    break;
                }
            }
        }
        // Null when no interstitial or rewarded space has a displayed ad.
        return result;
    }


}
