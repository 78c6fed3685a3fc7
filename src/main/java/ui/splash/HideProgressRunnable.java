/*
 * Sets the activity's searchProgress to GONE whenever it runs, whether or not a search is still
 * going on. GONE also frees the view's layout space.
 */
package ui.splash;

import android.view.View;

import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;

/**
 * Hides the search progress some time after a device was added.
 */
public class HideProgressRunnable implements Runnable {
    public final SearchDeviceListActivity activity;

    public HideProgressRunnable(SearchDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.searchProgress.setVisibility(View.GONE);
    }
}
