/*
 * Backs out of a pending PIN pairing when the dialog's cancel is tapped, working only on the
 * activity's shared fields: the dialog, the progress view and the device being paired.
 */
package ui.splash;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;

/**
 * Cancel of the PIN dialog: hides the keyboard, closes the dialog and abandons the connection
 * being made.
 */
public class PinCancelClickListener implements View.OnClickListener {
    public final SearchDeviceListActivity activity;
    public final InputMethodManager inputMethodManager;
    public final EditText editText;

    public PinCancelClickListener(SearchDeviceListActivity activity, InputMethodManager inputMethodManager, EditText editText) {
        this.activity = activity;
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        if (inputMethodManager != null) {
            // The window token comes from editText, so editText must be non-null whenever the
            // manager is.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (activity.pinDialog != null && activity.pinDialog.isShowing()) {
            activity.pinDialog.dismiss();
        }
        activity.connectProgress.setVisibility(View.GONE);
        // The device being paired stops reporting to the screen and drops the connection.
        if (activity.pairingDevice != null) {
            activity.pairingDevice.removeListener(activity.deviceListener);
            activity.pairingDevice.disconnect();
            // Cleared so a second tap skips the disconnect, and pairingDevice no longer points at
            // the dropped device.
            activity.pairingDevice = null;
        }
    }
}
