/*
 * Sets up process-wide state when the app starts. It registers lifecycle callbacks that track the
 * live activities, starts the ad SDK, and marks the user as logged in when a token is saved. An
 * activity joins the list when it is created and leaves it when it is destroyed; hasActivity and
 * finishActivities both read that list.
 */
package com.dorrador.xxl.view.custom;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ad.AdSdkHolder;
import config.AppConfig;
import storage.PrefStore;
import util.StringUtils;

/**
 * The app: starts the ad SDK, restores the saved login and keeps the open screens.
 */
public class CustomApplication extends Application {
    /**
     * Set in onCreate; null until the application object has been created.
     */
    private static CustomApplication instance;
    /**
     * The activities that have been created and not yet destroyed, in creation order.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
        AdSdkHolder.init(this);
        // Only whether a token is present is checked; the server is not asked here.
        AppConfig.isLogin = !StringUtils.isEmpty(PrefStore.getInstance(this).getString("token"));
    }

    public boolean hasActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // An instance that is already finishing does not count as open.
            if (activity.getClass() == cls && !activity.isFinishing()) return true;
        }
        return false;
    }

    /** Closes every open screen; a screen started just before still opens. */
    public void finishActivities() {
        // The loop walks a copy, so onActivityDestroyed removing entries cannot disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
