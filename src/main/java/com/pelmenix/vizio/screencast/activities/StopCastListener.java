/*
 * Works on the remote player's state in a fixed order. Stop dismisses the dialog, disconnects a
 * connected device, marks playback stopped and redraws the play and pause buttons. It then asks
 * the service to stop and redraws the other controls. Cancel only dismisses the dialog.
 */
package com.pelmenix.vizio.screencast.activities;

import android.app.Dialog;
import android.content.Intent;

import com.pelmenix.vizio.screencast.services.ConnectionService;

import ads.AdState;
import app.ui.dialog.StopCastDialog;

/**
 * Stop-cast dialog of the remote player: Stop disconnects the TV, stops the cast service and shows
 * the start button again; Cancel only closes the dialog.
 */
public class StopCastListener implements StopCastDialog.StopCastListener {
    public final RemotePlayerActivity activity;

    public StopCastListener(RemotePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopConfirmed(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (AdState.connectedDevice != null && AdState.connectedDevice.isConnected()) {
            AdState.connectedDevice.disconnect();
        }
        // Set before the button redraw, so that redraw runs with playback already marked stopped.
        activity.isPlaying = false;
        activity.updatePlayPauseButtons();
        // The service ends once the player no longer holds it (unbound in onDestroy).
        activity.stopService(new Intent(activity, ConnectionService.class));
        // Runs last, after the request to stop the service has been sent.
        activity.updateControls();
    }

    @Override
    public void onStopCancelled(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
