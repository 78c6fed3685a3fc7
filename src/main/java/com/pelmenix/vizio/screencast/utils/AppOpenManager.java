/*
 * Registers itself for every activity's lifecycle in its constructor, so it counts started
 * activities and tracks the current one without screens calling it. A count rising from zero marks
 * a return to the foreground. At that point showAdIfAvailable either shows the held ad on the
 * current activity or, when it cannot, asks for a new one. The ad is shown on the activity stored
 * by the start and resume callbacks.
 */
package com.pelmenix.vizio.screencast.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.pelmenix.vizio.screencast.app.MyApplication;

import ads.AppOpenFullScreenCallback;
import ads.AppOpenLoadCallback;
import model.AdConfig;

/**
 * Shows an app-open ad when the app comes back to the foreground (its first activity starts),
 * unless one is showing, and keeps the next one loaded.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared by all instances; while it is true, showAdIfAvailable does not show
     * another ad and goes to loadAd instead.
     */
    public static boolean isShowingAd = false;
    public AppOpenAd appOpenAd = null;
    private final MyApplication myApplication;
    private Activity currentActivity;
    /**
     * Number of activities started and not yet stopped; zero means no screen of the app is
     * visible.
     */
    private int startedActivities = 0;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
    }

    public void loadAd() {
        AdConfig config = MyApplication.getRemoteConfig();
        // getRemoteConfig returns null until a config has been saved, so no ad is requested before
        // then. An openAdId of "" counts the same as a missing one.
        if (appOpenAd != null || config == null || config.openAdId == null || config.openAdId.isEmpty()) {
            return;
        }
        // The load result goes to AppOpenLoadCallback, which is given this manager.
        AppOpenAd.load(myApplication, config.openAdId, new AdRequest.Builder().build(), 1, new AppOpenLoadCallback(this));
    }

    public void showAdIfAvailable() {
        // All three conditions are needed to show. In any other case, for example with no ad yet,
        // the call turns into a load so that an ad can be ready for the next foreground return.
        if (!isShowingAd && appOpenAd != null && currentActivity != null) {
            appOpenAd.setFullScreenContentCallback(new AppOpenFullScreenCallback(this));
            appOpenAd.show(currentActivity);
        } else {
            loadAd();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // The post-increment compares the old count. The first start (0 to 1) tries to show an ad.
        // A second activity started while one is visible (1 to 2) does not.
        if (startedActivities++ == 0) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume also records the activity, so a show uses the screen that is in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When the last activity stops, the count returns to 0, so the next start counts as a
        // return to the foreground.
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only when the destroyed activity is the current one, so no show
        // is attempted on it and it is not held after destruction.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
