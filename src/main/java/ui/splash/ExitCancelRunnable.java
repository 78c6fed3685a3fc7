/*
 * Holds only a final reference to the SearchDeviceListActivity it was made for and adds no methods
 * of its own to StopCastDialog.StopCastMarker.
 */
package ui.splash;

import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;

import app.ui.dialog.StopCastDialog;

/**
 * The "No" of the exit dialog (DialogCallbackClickListener): the dialog closes and the user stays
 * on the device list.
 */
public class ExitCancelRunnable implements StopCastDialog.StopCastMarker {
    public final SearchDeviceListActivity activity;

    public ExitCancelRunnable(SearchDeviceListActivity activity) {
        this.activity = activity;
    }
}
