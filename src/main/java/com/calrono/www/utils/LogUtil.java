/*
 * Writes the SDK's messages to Logcat under one tag and hands each message from
 * sendMessageReceiver to the registered LogChangeListeners, such as the debug screens' panels.
 */
package com.calrono.www.utils;

import android.util.Log;

import com.calrono.www.adstrategy.listeners.LogChangeListener;
import com.calrono.www.context.ApplicationContext;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's log. sendMessageReceiver also hands each message to the registered log panels, on the
 * main thread.
 */
public class LogUtil {
    public static final String TAG = "FORADS";

    /**
     * Copy-on-write, so listeners can be added or removed while a main-thread delivery iterates
     * over them.
     */
    private static final CopyOnWriteArrayList<LogChangeListener> logChangeListeners = new CopyOnWriteArrayList<>();

    public static void addLogChangeListener(LogChangeListener listener) {
        // Adding the same listener twice keeps one entry, so a message reaches it once.
        logChangeListeners.addIfAbsent(listener);
    }

    public static void removeLogChangeListener(LogChangeListener listener) {
        logChangeListeners.remove(listener);
    }

    public static void print(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf logs the text "null" for a null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void sendErrorMessage(String msg) {
        Log.e(TAG, String.valueOf(msg));
        // Errors also reach the panels, after being logged at error level and again at debug level
        // through print.
        sendMessageReceiver(msg);
    }

    public static void sendMessageReceiver(final String msg) {
        print(msg);
        // With no listeners nothing is posted to the main thread.
        if (logChangeListeners.isEmpty()) {
            return;
        }
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Iterates the listeners present when the post runs, not those present when the
                // message was sent.
                for (LogChangeListener listener : logChangeListeners) {
                    listener.addLog(msg);
                }
            }
        });
    }
}
