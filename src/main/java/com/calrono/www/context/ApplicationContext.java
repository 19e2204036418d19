package com.calrono.www.context;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Process-wide state of the SDK: the current activity, the debug flag, the interrupt-update flag
 * and the flag of a config request in flight.
 */
public class ApplicationContext {
    /**
     * A config request older than this no longer blocks a new one.
     */
    public static final long CONFIG_REQUEST_BLOCK_TIME = 30 * 1000;

    private static Activity activity;
    private static boolean isDebug;
    private static volatile boolean interruptUpdate;
    private static volatile boolean getConfigFromNetWork;
    private static volatile long getConfigFromNetWorkTime;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity currentActivity) {
        activity = currentActivity;
    }

    public static Application getAppContext() {
        return activity == null ? null : activity.getApplication();
    }

    public static boolean isIsDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isInterruptUpdate() {
        return interruptUpdate;
    }

    public static void setInterruptUpdate(boolean interrupt) {
        interruptUpdate = interrupt;
    }

    public static boolean isGetConfigFromNetWork() {
        return getConfigFromNetWork;
    }

    public static void setGetConfigFromNetWokState(boolean state) {
        getConfigFromNetWork = state;
        getConfigFromNetWorkTime = SystemClock.elapsedRealtime();
    }

    /**
     * True when the request in flight has blocked others for longer than CONFIG_REQUEST_BLOCK_TIME.
     */
    public static boolean isForceFromNetWork() {
        return SystemClock.elapsedRealtime() - getConfigFromNetWorkTime > CONFIG_REQUEST_BLOCK_TIME;
    }

    /**
     * Runs at once on the main thread, otherwise posts to the main looper.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
