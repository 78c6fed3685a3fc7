/*
 * Wraps the activity's refreshDeviceList in a Runnable so it can be posted to a handler; each run
 * makes one call and keeps no state.
 */
package ui.splash;

import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;

/**
 * Redraws the device list (posted from the discovery and device callbacks).
 */
public class RefreshDevicesRunnable implements Runnable {
    public final SearchDeviceListActivity activity;

    public RefreshDevicesRunnable(SearchDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshDeviceList();
    }
}
