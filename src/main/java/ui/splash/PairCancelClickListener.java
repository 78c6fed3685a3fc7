/*
 * Undoes the dialog, the connect progress and the pending pairing, in that order, through
 * SearchDeviceListActivity's public fields.
 */
package ui.splash;

import android.view.View;

import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;

/**
 * Cancel of the first-screen pairing dialog: closes it and abandons the connection being made.
 */
public class PairCancelClickListener implements View.OnClickListener {
    public final SearchDeviceListActivity activity;

    public PairCancelClickListener(SearchDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.firstScreenDialog != null && activity.firstScreenDialog.isShowing()) {
            activity.firstScreenDialog.dismiss();
        }
        // Hidden even when the dialog was not showing, so a cancel always clears the progress.
        activity.connectProgress.setVisibility(View.GONE);
        // The device being paired stops reporting to the screen and drops the connection.
        if (activity.pairingDevice != null) {
            // The listener is removed before disconnect, so the disconnect does not report back to
            // deviceListener.
            activity.pairingDevice.removeListener(activity.deviceListener);
            activity.pairingDevice.disconnect();
            // Cleared so that a second cancel skips this block and a later connection starts with
            // no pending device.
            activity.pairingDevice = null;
        }
    }
}
