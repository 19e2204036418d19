/*
 * Holds one sort-list entry: its config fields, filled by Gson, and the runtime state that load
 * code sets through setters. isExpired and isAvailable derive readiness from loadFillTime and
 * cache_time. resetAdSpace returns the entry to NONE with no ad held. toString serializes the
 * whole entity, runtime state included, to JSON, and the event agency parses that back into its
 * reports.
 */
package com.calrono.www.adstrategy.ads.platformAds;

import com.calrono.www.adstrategy.constant.AdTypeEnum;
import com.calrono.www.adstrategy.constant.PlatformAdStateEnum;
import com.calrono.www.adstrategy.platforms.PlatformTemplate;
import com.google.gson.Gson;

/**
 * One network ad unit of an ad space (an entry of its "sort" list), read from the config with
 * Gson, with its load state. Times in the config are seconds.
 */
public class PlatformAdEntity {
    /**
     * Compared with type in isBiddingAd.
     */
    public static final String BIDDING_TYPE = "1";

    /**
     * getPlatform resolves this through PlatformTemplate.getById; AdStrategyLoadTask skips an
     * entry whose platform resolves to null.
     */
    protected String id;//流量平台ID
    protected String type;//"1": 竞价广告
    protected String unit_id;
    protected String payload;
    /**
     * Kept as a string; setECpm(double) stores String.valueOf, so 2 becomes "2.0".
     */
    protected String ecpm = "0";
    protected String notification_data;
    /**
     * Seconds; getTime_out_mil turns the default 30 into 30000.
     */
    protected int time_out = 30;
    protected int fail_interval;
    /**
     * Seconds; isExpired compares against 3600 * 1000 = 3,600,000 ms by default.
     */
    protected int cache_time = 3600;
    protected String test_nofill;//"1": debug模式下模拟no fill
    protected String button_url;
    protected String native_ad;
    protected int banner_place;
    protected int banner_size;
    protected AdTypeEnum adType;
    protected PlatformAdStateEnum state = PlatformAdStateEnum.NONE;
    protected String adSpaceId;
    protected String loadId;
    protected String exec_flag;
    protected String failure_code;
    protected String failure_message;
    protected boolean clicked;
    /**
     * start_time and end_time are epoch seconds, while loadFillTime is milliseconds.
     */
    protected long start_time;
    protected long end_time;
    /**
     * Milliseconds; -1 while no loaded ad is held.
     */
    protected long loadFillTime = -1;
    protected long loadNoFillTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PlatformTemplate getPlatform() {
        // Looked up on each call; nothing is cached here.
        return PlatformTemplate.getById(id);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isBiddingAd() {
        // True only for exactly "1"; a null type gives false.
        return BIDDING_TYPE.equals(type);
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public void setECpm(double ecpm) {
        this.ecpm = String.valueOf(ecpm);
    }

    public String getNotification_data() {
        return notification_data;
    }

    public void setNotification_data(String notification_data) {
        this.notification_data = notification_data;
    }

    public int getTime_out() {
        return time_out;
    }

    public void setTime_out(int time_out) {
        this.time_out = time_out;
    }

    public long getTime_out_mil() {
        // Multiplying by 1000L does the arithmetic in long, so large seconds values cannot
        // overflow an int.
        return time_out * 1000L;
    }

    public int getFail_interval() {
        return fail_interval;
    }

    public void setFail_interval(int fail_interval) {
        this.fail_interval = fail_interval;
    }

    public long getFail_interval_mil() {
        return fail_interval * 1000L;
    }

    public int getCache_time() {
        return cache_time;
    }

    public void setCache_time(int cache_time) {
        this.cache_time = cache_time;
    }

    public boolean isTestNofill() {
        return "1".equals(test_nofill);
    }

    public String getButtonUrl() {
        return button_url;
    }

    public String getNativeAd() {
        return native_ad;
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

    public AdTypeEnum getAdType() {
        return adType;
    }

    public void setAdType(String adTypeId) {
        // Takes the server's type id, e.g. "3" gives REWARDEDAD; an unknown or null id gives
        // UNKOWN.
        this.adType = AdTypeEnum.getById(adTypeId);
    }

    public PlatformAdStateEnum getState() {
        return state;
    }

    public void setState(PlatformAdStateEnum state) {
        this.state = state;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    public void setExec_flag(String exec_flag) {
        this.exec_flag = exec_flag;
    }

    public void setFailure_code(String failure_code) {
        this.failure_code = failure_code;
    }

    public void setFailure_message(String failure_message) {
        this.failure_message = failure_message;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void loadStart() {
        this.start_time = System.currentTimeMillis() / 1000;
    }

    public void setEnd_time() {
        this.end_time = System.currentTimeMillis() / 1000;
    }

    public void setLoadFillTime(long loadFillTime) {
        this.loadFillTime = loadFillTime;
    }

    public long getLoadNoFillTime() {
        return loadNoFillTime;
    }

    public void setLoadNoFillTime(long loadNoFillTime) {
        this.loadNoFillTime = loadNoFillTime;
    }

    /**
     * A held ad expires cache_time seconds after it was filled.
     */
    public boolean isExpired() {
        // For example, with a fill at 10,000,000 ms and cache_time 3600, the ad expires once the
        // clock passes 13,600,000. A loadFillTime of -1 or 0 never counts as expired.
        return loadFillTime > 0 && System.currentTimeMillis() - loadFillTime > cache_time * 1000L;
    }

    /**
     * True while a filled ad is held that has not expired and not yet been shown.
     */
    public boolean isAvailable() {
        // Only loadFillTime and cache_time are consulted. With cache_time 0, the ad is unavailable
        // as soon as one millisecond passes after the fill.
        return loadFillTime > 0 && !isExpired();
    }

    public void resetAdSpace() {
        state = PlatformAdStateEnum.NONE;
        // -1 keeps isAvailable false until a new fill time is set.
        loadFillTime = -1;
        clicked = false;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call and includes every non-transient field.
        return new Gson().toJson(this);
    }
}
