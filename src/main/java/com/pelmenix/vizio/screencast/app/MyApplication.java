/*
 * Sets up process-wide state once in onCreate and publishes it through the static instance, which
 * other code reads through getInstance, getAppContext and getRemoteConfig. The remote config is
 * not cached: each getRemoteConfig call reads the saved JSON from the preferences again and parses
 * a new AdConfig with Gson.
 */
package com.pelmenix.vizio.screencast.app;

import android.app.Application;
import android.content.Context;

import com.connectsdk.device.ConnectableDevice;
import com.google.gson.Gson;
import com.pelmenix.vizio.screencast.utils.AppOpenManager;

import java.util.ArrayList;

import ads.AppPreferences;
import model.AdConfig;

/**
 * The application: holds the one preferences object, the list of devices found on the network
 * and the manager of the foreground app-open ad.
 */
public class MyApplication extends Application {
    public static MyApplication instance;
    private AppPreferences prefsHelper;
    public ArrayList<ConnectableDevice> connectedDevices = new ArrayList<>();
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefsHelper = new AppPreferences(this);
        // Created after prefsHelper, because the manager's loadAd reads the config through
        // getRemoteConfig, which needs both instance and prefsHelper to be set.
        appOpenManager = new AppOpenManager(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public AppPreferences getPrefsHelper() {
        return prefsHelper;
    }

    /**
     * The config saved under KEY_REMOTE_CONFIG, or null when none is saved.
     */
    public static AdConfig getRemoteConfig() {
        // Before onCreate has run, instance is null, so callers get null here rather than an
        // exception.
        if (instance == null || instance.prefsHelper == null) {
            return null;
        }
        String json = instance.prefsHelper.getRemoteConfig();
        if (json == null || json.isEmpty()) {
            return null;
        }
        // Gson matches JSON keys to AdConfig field names, not to its accessors. Keys with no
        // matching field are ignored, and fields absent from the JSON keep their Java defaults
        // (null, false or 0).
        return new Gson().fromJson(json, AdConfig.class);
    }
}
