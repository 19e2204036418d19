/*
 * Android Handler bound to a given Looper, with message codes for scheduled config updates and
 * banner rotation. Handling is left to the Callback passed in.
 */
package com.calrono.www.adstrategy.ads;

import android.os.Handler;
import android.os.Looper;

public class ScheduledHandler extends Handler {
    /**
     * 更新广告位配置 type:100
     */
    public static final int MSG_SCHEDULED_UPDATA_CONFIG = 100;
    /**
     * 横幅广告轮播 type:200
     */
    public static final int MSG_SCHEDULED_BANNER_LOOP_DISPLAY = 200;

    public ScheduledHandler(Looper looper, Callback callback){
        super(looper, callback);
    }
}
