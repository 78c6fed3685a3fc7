/*
 * Accepts any FragmentActivity, which is why MediaPickerCallback can reuse it for the image
 * player. onOk has no body, so pressing OK adds nothing beyond what the dialog itself does.
 */
package ui.splash;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.pelmenix.vizio.screencast.activities.MediaActivity;

import app.ui.dialog.CastDialogs;

/**
 * Connection dialog of the remote player (and, as MediaPickerCallback, of the image player):
 * "search device" opens the device sheet over the player (the sheet uses its host for dialogs and
 * the search service).
 */
public class DeviceSelectListener implements CastDialogs.ConnectionDialogListener {
    public final FragmentActivity activity;

    public DeviceSelectListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(Dialog dialog) {
    }

    @Override
    public void onSearchDevice(Dialog dialog) {
        MediaActivity.DeviceListDialog sheet = new MediaActivity.DeviceListDialog();
        // Cancelable, so back or a tap outside closes the sheet.
        sheet.setCancelable(true);
        // getTag is read before show, while the new sheet has no tag yet, so the sheet is added
        // with a null tag.
        sheet.show(activity.getSupportFragmentManager(), sheet.getTag());
    }
}
