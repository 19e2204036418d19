/*
 * Reads a manifest meta-data value as text, and fetches the Google advertising id on the SDK's
 * background pool, handing it to a callback.
 */
package com.calrono.www.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.calrono.www.httpcenter.FtThreadPoolUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class FtUtil {

    public interface GetGoogleAdidAndSetIdCallBack {
        void onResult(String googleAdid, String extra, int isLimit);
    }

    /**
     * A string meta-data value of the app's manifest, or null when it is missing.
     */
    public static String getAppStringMetaData(Context context, String key) {
        // A null context or key returns null without touching the package manager.
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or key gives null rather than the text "null".
            if (info.metaData == null || !info.metaData.containsKey(key)) {
                return null;
            }
            // String.valueOf covers non-string values, e.g. a boolean true becomes "true" and an
            // integer 5 becomes "5".
            return String.valueOf(info.metaData.get(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the Google advertising id in the background; isLimit is 1 when ad tracking is limited.
     */
    public static void getGoogleAdIdAndSetId(final Context context, final GetGoogleAdidAndSetIdCallBack callBack) {
        // getAdvertisingIdInfo blocks and may not run on the main thread, so it runs on the pool;
        // the callback therefore also runs on that pool thread.
        FtThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // The extra argument is always empty here.
                    callBack.onResult(info.getId(), "", info.isLimitAdTrackingEnabled() ? 1 : 0);
                } catch (Exception e) {
                    // On any exception the callback is not called; the error only goes to the log
                    // and its panels.
                    LogUtil.sendErrorMessage("advertising id: " + e);
                }
            }
        });
    }
}
