/*
 * Runs once an ad finishes to show an image on a TV. An empty connected-device list starts the
 * activity's connect flow. When there are devices but no current one, the connection dialog
 * appears, and its search button opens the device picker. With a current device it opens
 * ImagePlayerActivity at the chosen position with media type "images" and the DOCUMENTS flag
 * false.
 */
package com.pelmenix.vizio.screencast.fragments;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import ads.AdManager;
import ads.AdState;
import app.ui.dialog.CastDialogs;
import com.connectsdk.device.ConnectableDevice;
import com.pelmenix.vizio.screencast.activities.ImagePlayerActivity;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;
import callbacks.CastActivityListener;

public class ImagePlayCallback implements AdManager.AdsController.AdCompletionListener {
    public final ImageSelectListener owner;
    public final int position;

    @Override
    public void onComplete() {
        // A null device list skips this branch, so only the current-device check decides.
        if (MyApplication.getInstance().connectedDevices != null
                && MyApplication.getInstance().connectedDevices.isEmpty()) {
            CastActivityListener lis = owner.fragment.host;
            if (lis != null) {
                ((MediaActivity) lis).connectOrShowDialog();
            }
        } else {

            if (AdState.connectedDevice == null) {
                owner.fragment.sortDialog.showConnectionDialog(owner.fragment.requireActivity(), new CastDialogs.ConnectionDialogListener() {
                    // OK does nothing here.
                    @Override
                    public void onOk(Dialog dialog) {
                    }

                    @Override
                    public void onSearchDevice(Dialog dialog) {
                        CastActivityListener lis2 = owner.fragment.host;
                        if (lis2 != null) {
                            ((MediaActivity) lis2).showDeviceDialog();
                        }
                    }
                });
            } else {
                // requireActivity throws IllegalStateException if the fragment has left its
                // activity before the ad finished.
                Fragment fragment = owner.fragment;
                ConnectableDevice device = AdState.connectedDevice;
                // Unlike the audio path, no preference is written before the player starts.
                Intent intent = new Intent(fragment.requireActivity(), ImagePlayerActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("media_type", "images");
                intent.putExtra("remoteorlocal", false);
                intent.putExtra("DOCUMENTS", false);
                fragment.startActivity(intent);
            }
        }
    }

    /**
     * position is the index handed over by the selection listener and is passed unchanged to the
     * player.
     */
    public ImagePlayCallback(ImageSelectListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
