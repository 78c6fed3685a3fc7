/*
 * Leaves pairingDevice, its listener and the connect progress untouched, so the connection in
 * progress carries on after the dialog closes.
 */
package ui.splash;

import android.view.View;

import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;

/**
 * OK of the first-screen pairing dialog: the user accepts on the TV itself, so the dialog only
 * closes; the device listener goes on when the TV reports ready.
 */
public class PairOkClickListener implements View.OnClickListener {
    public final SearchDeviceListActivity activity;

    public PairOkClickListener(SearchDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The isShowing check makes a second tap, or a tap after the dialog was closed elsewhere,
        // do nothing.
        if (activity.firstScreenDialog != null && activity.firstScreenDialog.isShowing()) {
            activity.firstScreenDialog.dismiss();
        }
    }
}
