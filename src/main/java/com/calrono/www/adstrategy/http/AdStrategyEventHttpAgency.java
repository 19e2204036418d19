package com.calrono.www.adstrategy.http;

import com.calrono.www.adstrategy.ads.forAds.AdStrategySpace;
import com.calrono.www.adstrategy.ads.platformAds.PlatformAdEntity;
import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.calrono.www.utils.LogUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reports the SDK's events to the server in the background; a failed report is only logged.
 */
public class AdStrategyEventHttpAgency {
    private static final String EVENT_SCHEDULE = "schedule";

    private AdStrategyEventHttpAgency() {
    }

    public static AdStrategyEventHttpAgency getInstance() {
        return AdStrategyEventHttpAgencyHolder.INSTANCE;
    }

    private static class AdStrategyEventHttpAgencyHolder {
        private static final AdStrategyEventHttpAgency INSTANCE = new AdStrategyEventHttpAgency();
    }

    /**
     * One step of an ad space's process, e.g. "22" a platform ad loaded, with the platform ad it
     * concerns, if any.
     */
    public void sendEvent_Process(String adSpaceId, String eventType, String message, String reasonCode, String extra, int count, PlatformAdEntity platformAd) {
        JsonObject event = new JsonObject();
        event.addProperty("type", eventType);
        event.addProperty("ad_space_id", adSpaceId);
        event.addProperty("message", message);
        event.addProperty("reason", reasonCode);
        event.addProperty("extra", extra);
        event.addProperty("count", count);
        if (platformAd != null) {
            event.add("platform_ad", JsonParser.parseString(platformAd.toString()));
        }
        send(event);
    }

    /**
     * A timer tick of an ad space, with the number of ads it holds.
     */
    public void sendEventSchedule(AdStrategySpace adStrategySpace) {
        sendEvent_Process(adStrategySpace.getId(), EVENT_SCHEDULE, "", "", adStrategySpace.getTrigger_type(), adStrategySpace.getCacheAdNum(), null);
    }

    private void send(final JsonObject event) {
        FtThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdStrategyHttpAgency.post("/event", event.toString());
                } catch (Exception e) {
                    LogUtil.print("事件发送失败: " + event + "\n" + e);
                }
            }
        });
    }
}
