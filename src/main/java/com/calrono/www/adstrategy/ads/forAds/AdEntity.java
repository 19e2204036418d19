/*
 * Holds one ad placement's settings and runtime state: its type, timing and banner options, plus a
 * sort list of platform entries in priority order that load tasks walk by index. Most queries scan
 * that list in order and return the first entry that passes a test (available, in a given state,
 * clicked), or count the available ones. Gson serializes the whole object for toString and
 * toJSONObject, leaving out the transient Activity and load task. Equality and hashing use id and
 * type together. Bid timing keeps firstTime in milliseconds, while loadStart and loadEnd store
 * seconds.
 */
package com.calrono.www.adstrategy.ads.forAds;

import android.app.Activity;

import com.calrono.www.ForErrorType;
import com.calrono.www.adstrategy.ads.AdStrategyBaseLoadTask;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.adstrategy.ads.platformAds.PlatformBidAdConfig;
import com.calrono.www.adstrategy.constant.AdStateEnum;
import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.unity.ForError;
import com.calrono.www.unity.ForUnityAd;
import com.calrono.www.unity.ForUnityButtonAd;
import com.calrono.www.unity.ForUnityNativeAd;
import com.google.gson.Gson;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEntity {
    /**
     * Starts as "1", and this class has no setter that changes it.
     */
    protected String play_load = "1";
    protected int auto_request_count;//autoload的加载数量
    protected int request_count;
    protected String next_load;
    protected String pre_load;
    protected String id;
    protected int group_id;
    protected int layer_id;
    /**
     * A CopyOnWriteArrayList, so the for-each loops here iterate a snapshot and throw no
     * ConcurrentModificationException when a load task replaces an entry with set() at the same
     * time.
     */
    protected CopyOnWriteArrayList<PlatformAdEntity> sort;
    protected CopyOnWriteArrayList<PlatformBidAdConfig> bidding;
    protected String type;
    protected int reward_time;
    protected int close_time;
    /**
     * Starts null and is touched only through getAdState and setAdState.
     */
    protected AdStateEnum adStateEnum;
    //表示广告是否已经过期
    protected boolean invalid = false;
    //表示广告是否展示中
    protected boolean displaying = false;
    //表示广告位是否正在加载广告
    protected volatile boolean isloading = false;
    //用系统的时间，不用服务器的
    protected long start_time;
    /**
     * Set by loadEnd in whole seconds, like start_time.
     */
    protected long end_time;
    protected String max_id;
    //最大缓存轮询间隔
    protected int max_cache_check_interval;
    //缓存刷新间隔
    protected int cache_check_interval;
    protected int banner_loop_interval; //banner轮询时间
    protected int banner_place; //banner位置
    protected int banner_size; //Banner广告尺寸
    protected String requestUuid; //一次广告请求的uuid
    protected String cache_load; //是否启用广告缓存
    protected long updated_at; //配置更新时间
    protected String trigger_type;
    //竞价广告第一次加载的时间,超时20分钟
    protected long firstTime;
    //竞价广告第一次加载是否成功。
    protected boolean firstBidIsLoad;

    /**
     * Gson skips transient fields, so neither the Activity nor the load task appears in toString
     * or toJSONObject output.
     */
    private transient Activity bannerByActivity;
    protected transient AdStrategyBaseLoadTask loadTask;

    /**
     * Not transient, so unlike the Activity it does appear in Gson output.
     */
    private boolean bannerLoopStart;

    public AdEntity(){
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isDisplaying() {
        return displaying;
    }

    public void setDisplaying(boolean displaying) {
        this.displaying = displaying;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The Gson text is reparsed into an org.json object; a JSONException is printed and null is
     * returned.
     */
    public JSONObject toJSONObject(){
        JSONObject jso = null;
        try {
            Gson gson = new Gson();
            jso = new JSONObject(gson.toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jso;
    }

    public String getPlay_load() {
        return play_load;
    }

    public String getRequestUuid(){
        return requestUuid;
    }

    public void setRequestUuid(String requestUuid){
        this.requestUuid = requestUuid;
    }

    public void setIsloading(boolean isloading) {
        this.isloading = isloading;
    }

    public String getPre_load() {
        return pre_load;
    }

    public String getNext_load() {
        return next_load;
    }

    public CopyOnWriteArrayList<PlatformAdEntity> getSort() {
        return sort;
    }


    public void setSort(CopyOnWriteArrayList<PlatformAdEntity> sort) {
        this.sort = sort;
    }

    public CopyOnWriteArrayList<PlatformBidAdConfig> getBidding() {
        return bidding;
    }

    public void setBidding(CopyOnWriteArrayList<PlatformBidAdConfig> bidding) {
        this.bidding = bidding;
    }

    protected String loadId;

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    /**
     * Any exception, in the inner or the outer try, ends in false; a placement with a null type
     * counts as not loaded even when some of its entries are available.
     */
    public boolean isLoaded(){
        try{
            if(type == null){
                return false;
            }
            if(sort == null || sort.size() < 1){
                return false;
            }
            try{
                for(PlatformAdEntity p : sort){
                    if(p != null){
                        if(p.isAvailable()){
                            return true;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return false;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    public AdStateEnum getAdState(){
        return adStateEnum;
    }

    public void setAdState(AdStateEnum adStateEnum){
        this.adStateEnum = adStateEnum;
    }


    public long getStart_time() {
        return start_time;
    }

    public void loadStart() {
        // Integer division truncates to seconds, so for example 12,999 ms becomes 12.
        this.start_time =  System.currentTimeMillis()/1000;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void loadEnd() {
        this.end_time = System.currentTimeMillis()/1000;
    }


    public int getReward_time() {
        return reward_time;
    }

    public int getClose_time() {
        return close_time;
    }

    public String getMax_id() {
        return max_id;
    }

    public void setMax_id(String max_id) {
        this.max_id = max_id;
    }

    public int getMax_cache_check_interval() {
        return max_cache_check_interval;
    }

    public void setMax_cache_check_interval(int max_cache_check_interval) {
        this.max_cache_check_interval = max_cache_check_interval;
    }

    public int getBanner_loop_interval() {
        return banner_loop_interval;
    }

    public void setBanner_loop_interval(int banner_loop_interval) {
        this.banner_loop_interval = banner_loop_interval;
    }

    public int getBanner_place() {
        return banner_place;
    }

    public void setBanner_place(int banner_place) {
        this.banner_place = banner_place;
    }

    public int getBanner_size() {
        return banner_size;
    }

    public void setBanner_size(int banner_size) {
        this.banner_size = banner_size;
    }



    public PlatformAdEntity getNativeAd(){
        // The type is matched case-insensitively against the enum id, so a non-native placement
        // returns null without scanning; otherwise the first LOADED entry is returned.
        if(!AdTypeEnum.NATIVEAD.getId().equalsIgnoreCase(type)){
            return null;
        }
        return getPlatformAdByState(PlatformAdStateEnum.LOADED);
    }

    public PlatformAdEntity getButtonAdByState(PlatformAdStateEnum state){
        if(!AdTypeEnum.BUTTONAD.getId().equalsIgnoreCase(type)){
            // Any other placement type gets null; a button placement gets the first entry in the
            // requested state.
            return null;
        }
        return getPlatformAdByState(state);
    }

    public PlatformAdEntity getButtonAdClicked(){
        if(!AdTypeEnum.BUTTONAD.getId().equalsIgnoreCase(type)){
            return null;
        }
        return getPlatformAdClicked();
    }


    /**
     * Returns the first entry in sort order whose state is the given one. Returns null when sort is
     * null or nothing matches.
     */
    public PlatformAdEntity getPlatformAdByState(PlatformAdStateEnum state){
        if(sort == null){
            return null;
        }
        try{
            for(PlatformAdEntity p : sort){
                if(state == p.getState()){
                    return p;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first entry in sort order that reports a click; getButtonAdClicked limits this
     * to button placements.
     */
    public PlatformAdEntity getPlatformAdClicked(){
        if(sort == null){
            return null;
        }
        try{
            for(PlatformAdEntity p : sort){
                if(p.isClicked()){
                    return p;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Button and native results never carry forErrorType; only the default branch sets an error. When
     * p is given, its platform must be non-null. Bid is always empty.
     */
    public ForUnityAd getForUnityAd(PlatformAdEntity p,ForErrorType forErrorType) {
        ForUnityAd adUnity = null;
        // The branch is chosen by a case-insensitive type match; any other type, null included,
        // falls through to the plain ForUnityAd.
        if(AdTypeEnum.BUTTONAD.getId().equalsIgnoreCase(type)){
            ForUnityButtonAd adButtonUnity = new ForUnityButtonAd();
            if(p != null){
                adButtonUnity.setPlatformId(p.getUnit_id());
                adButtonUnity.setPlatformDesc(p.getPlatform().getName());
                adButtonUnity.setButtonImageUrl(p.getButtonUrl());
            }
            adButtonUnity.setBid("");
            adButtonUnity.setAdType(type);
            adButtonUnity.setPositionId(id);
            return adButtonUnity;
        }else if(AdTypeEnum.NATIVEAD.getId().equalsIgnoreCase(type)){
            ForUnityNativeAd adNativeUnity = new ForUnityNativeAd();
            if(p != null){
                adNativeUnity.setPlatformId(p.getUnit_id());
                adNativeUnity.setPlatformDesc(p.getPlatform().getName());
                // The native ad is passed on as its toString() text, or null when the entry has
                // none.
                adNativeUnity.setNativeAd(p.getNativeAd() == null ? null : p.getNativeAd().toString());
            }
            adNativeUnity.setBid("");
            adNativeUnity.setAdType(type);
            adNativeUnity.setPositionId(id);
            return adNativeUnity;
        }else{
            adUnity = new ForUnityAd();
            if(p != null) {
                adUnity.setPlatformId(p.getUnit_id());
                adUnity.setPlatformDesc(p.getPlatform().getName());
            }
            adUnity.setBid("");
            adUnity.setAdType(this.type);
            adUnity.setPositionId(this.id);
            // Code and message become strings by appending "", so a null message is sent as the
            // text "null".
            if(forErrorType != null) adUnity.setError(new ForError(forErrorType.getCode()+"",forErrorType.getMessage()+""));
            return adUnity;
        }
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof AdEntity)){
            return false;
        }
        AdEntity ae = (AdEntity) obj;
        // For example, id "p1" with type "x" gives the key "p1x"; null fields become "null" in the
        // key, so two entities with both fields null are equal, and hashCode uses the same key so
        // equal objects hash alike.
        String key = this.id + this.type;
        String key1 = ae.id + ae.type;
        return key.equals(key1);
    }

    @Override
    public int hashCode() {
        String key = id + type;
        return key.hashCode();
    }

    public void resetAdSpace(){
        // The loading flag is cleared even when the list is empty; an exception from any entry's
        // reset is printed, and the entries after it are not reset.
        setIsloading(false);
        if(getSort() != null && getSort().size() > 0){
            try{
                for(PlatformAdEntity p : getSort()){
                    p.resetAdSpace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getLayer_id() {
        return layer_id;
    }

    public void setLayer_id(int layer_id) {
        this.layer_id = layer_id;
    }

    /**
     * Load tasks use each entry's own ad type, not the placement's, for listener and pool keys, so
     * entries carry the placement's type and banner position and size only after this runs.
     */
    public void attributesToSubChannels(){
        if(sort != null && !sort.isEmpty()){
            try{
                for(PlatformAdEntity p : sort){
                    p.setAdType(this.type);
                    p.setBanner_place(this.banner_place);
                    p.setBanner_size(this.banner_size);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public String getTrigger_type() {
        return trigger_type;
    }

    public void setTrigger_type(String trigger_type) {
        this.trigger_type = trigger_type;
    }

    public int getAuto_request_count() {
        return auto_request_count;
    }

    public void setAuto_request_count(int auto_request_count) {
        this.auto_request_count = auto_request_count;
    }

    public int getRequest_count() {
        return request_count;
    }

    public void setRequest_count(int request_count) {
        this.request_count = request_count;
    }

    public int getCache_check_interval() {
        return cache_check_interval;
    }

    public void setCache_check_interval(int cache_check_interval) {
        this.cache_check_interval = cache_check_interval;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public String getCache_load() {
        return cache_load;
    }

    public void setCache_load(String cache_load) {
        this.cache_load = cache_load;
    }

    public int getCacheAdNum(){
        if(sort == null){
            return 0;
        }
        int n = 0;
        // Null entries are skipped and available ones counted: [available, null, unavailable,
        // available] gives 2.
        for(PlatformAdEntity p : sort){
            if(p != null && p.isAvailable()){
                n += 1 ;
            }
        }
        return n;
    }

    public void initFirstTime(){
        // Starts the bid timeout window in milliseconds, not seconds as loadStart does, and clears
        // any earlier success.
        firstBidIsLoad = false;
        firstTime = System.currentTimeMillis();
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public long getFirstTime(){
        return this.firstTime;
    }

    public void setFirstBidIsLoad(boolean firstBidIsLoad) {
        this.firstBidIsLoad = firstBidIsLoad;
    }

    //竞价首次加载，是否正常。
    public boolean isBidFirstLoadNoTimeOut(){
        // Once the first bid has loaded this returns false, the same result as a timeout.
        if(firstBidIsLoad){
            return false;
        }
        //10分钟 * 2 倍
        long overTime = 10 * 60 * 1000 * 2;
        // The window is 1,200,000 ms: with firstTime T, a call at T + 15 min gives true and at T +
        // 21 min gives false; a firstTime left at 0 exceeds the window and gives false.
        return System.currentTimeMillis() - firstTime < overTime;
    }

    public Activity getBannerByActivity() {
        return bannerByActivity;
    }

    public void setBannerByActivity(Activity activity) {
        this.bannerByActivity = activity;
    }

    public boolean isBannerLoopStart() {
        return bannerLoopStart;
    }

    public void setBannerLoopStart(boolean bannerLoopStart) {
        this.bannerLoopStart = bannerLoopStart;
    }
}
