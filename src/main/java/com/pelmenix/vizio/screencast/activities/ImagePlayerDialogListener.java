/*
 * Handles the two buttons of the image player's stop-cast dialog by changing the activity's public
 * fields and views directly. Stop dismisses the dialog and disconnects a connected device. It also
 * drops the activity's device, turns autoplay off in preferences and swaps the pause button for
 * play, before stopping the service and redrawing the cast buttons. Cancel dismisses the dialog
 * and schedules the next slideshow step again.
 */
package com.pelmenix.vizio.screencast.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelmenix.vizio.screencast.app.MyApplication;
import com.pelmenix.vizio.screencast.services.ConnectionService;

import ads.AdState;
import app.ui.dialog.StopCastDialog;

/**
 * Stop-cast dialog of the image player (the slideshow timer is halted before it opens): Stop
 * disconnects the TV, stops the cast service and ends the slideshow; Cancel closes the dialog and
 * lets a running slideshow go on.
 */
public class ImagePlayerDialogListener implements StopCastDialog.StopCastListener {
    public final ImagePlayerActivity activity;

    public ImagePlayerDialogListener(ImagePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopConfirmed(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Only a connected device is told to disconnect. The shared AdState reference stays set,
        // and only the activity's own reference is cleared.
        if (AdState.connectedDevice != null && AdState.connectedDevice.isConnected()) {
            AdState.connectedDevice.disconnect();
        }
        activity.connectedDevice = null;
        activity.slideshowPlaying = false;
        MyApplication.getInstance().getPrefsHelper().setAutoplayOn(false);
        activity.pauseButton.setVisibility(View.GONE);
        activity.playButton.setVisibility(View.VISIBLE);
        // The service ends once the player no longer holds it (unbound in onDestroy).
        activity.stopService(new Intent(activity, ConnectionService.class));
        activity.updateCastButtons();
    }

    @Override
    public void onStopCancelled(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (activity.slideshowPlaying && activity.slideshowHandler != null) {
            // Restarts the timer with the full interval rather than the time left before the
            // dialog opened. For example, intervalSeconds 5 gives the next step after 5000 ms.
            activity.slideshowHandler.postDelayed(activity.slideshowRunnable, activity.intervalSeconds * 1000L);
        }
    }
}
