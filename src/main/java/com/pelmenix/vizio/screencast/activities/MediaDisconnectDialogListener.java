/*
 * Handles the media browser's stop-cast dialog. Stop stops no service: it disconnects a connected
 * device, dismisses the dialog and then asks the activity to redraw its cast state. Cancel only
 * dismisses.
 */
package com.pelmenix.vizio.screencast.activities;

import android.app.Dialog;

import ads.AdState;
import app.ui.dialog.StopCastDialog;

/**
 * Stop-cast dialog of the media browser: Stop disconnects the TV and redraws the cast buttons;
 * Cancel only closes the dialog.
 */
public class MediaDisconnectDialogListener implements StopCastDialog.StopCastListener {
    public final MediaActivity activity;

    public MediaDisconnectDialogListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopConfirmed(Dialog dialog) {
        if (AdState.connectedDevice != null && AdState.connectedDevice.isConnected()) {
            AdState.connectedDevice.disconnect();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // Called after the disconnect, so the redraw comes after it.
        activity.refreshCastState();
    }

    @Override
    public void onStopCancelled(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
