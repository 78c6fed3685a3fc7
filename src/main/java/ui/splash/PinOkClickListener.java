/*
 * Submits the dialog's PIN for one fixed device and keeps no state beyond the four references
 * given at construction, so the same instance can serve repeated taps.
 */
package ui.splash;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.connectsdk.device.ConnectableDevice;
import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;

/**
 * OK of the PIN dialog: sends the typed PIN to the TV, hides the keyboard and closes the dialog.
 * The device listener then gets ready (right PIN) or a failure (wrong PIN).
 */
public class PinOkClickListener implements View.OnClickListener {
    public final SearchDeviceListActivity activity;
    public final EditText editText;
    public final ConnectableDevice device;
    public final InputMethodManager inputMethodManager;

    public PinOkClickListener(SearchDeviceListActivity activity, EditText editText, ConnectableDevice device, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.editText = editText;
        this.device = device;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public void onClick(View view) {
        // Read and trimmed before the dialog closes, so surrounding spaces never reach the device;
        // an empty field sends an empty string rather than being rejected.
        String pin = editText.getText().toString().trim();
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (activity.pinDialog != null && activity.pinDialog.isShowing()) {
            activity.pinDialog.dismiss();
        }
        // Sent to the device field, not activity.pairingDevice, so it goes to the device this
        // dialog was built for.
        device.sendPairingKey(pin);
    }
}
