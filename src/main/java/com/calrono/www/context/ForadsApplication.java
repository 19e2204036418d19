package com.calrono.www.context;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered on the app's Application at init. It follows the app's activities and hands the
 * app's pause, resume and exit, and each activity's destruction, to every registered callback.
 */
public class ForadsApplication implements Application.ActivityLifecycleCallbacks {

    public interface LifecycleCallback {
        void onApplicationPause();

        void onApplicationResume();

        void onApplicationExit();

        void onActivityDestroy(Activity activity);
    }

    private final CopyOnWriteArrayList<LifecycleCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Created activities of the app; it exits when the last one is destroyed.
     */
    private int createdCount;

    private ForadsApplication() {
    }

    public static ForadsApplication getInstance() {
        return ForadsApplicationHolder.INSTANCE;
    }

    private static class ForadsApplicationHolder {
        private static final ForadsApplication INSTANCE = new ForadsApplication();
    }

    /**
     * Registers once on the application; the activity that calls init counts as created.
     */
    public void register(Activity activity) {
        Application application = activity.getApplication();
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
        createdCount = 1;
    }

    public void addLifecycleCallback(LifecycleCallback callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    public void removeLifecycleCallback(LifecycleCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * The app comes to the front: updates go on and the current activity follows.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        ApplicationContext.setActivity(activity);
        ApplicationContext.setInterruptUpdate(false);
        for (LifecycleCallback callback : callbacks) {
            callback.onApplicationResume();
        }
    }

    /**
     * The app leaves the front: timed updates are interrupted until it resumes.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        ApplicationContext.setInterruptUpdate(true);
        for (LifecycleCallback callback : callbacks) {
            callback.onApplicationPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (LifecycleCallback callback : callbacks) {
            callback.onActivityDestroy(activity);
        }
        if (--createdCount == 0) {
            for (LifecycleCallback callback : callbacks) {
                callback.onApplicationExit();
            }
        }
    }
}
