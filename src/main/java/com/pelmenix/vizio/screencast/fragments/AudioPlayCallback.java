/*
 * Runs once an ad finishes to play an audio item on a TV. An empty connected-device list sends the
 * user to the activity's connect flow. When there are devices but no current one, a connection
 * dialog appears whose search button opens the device picker. With a current device it saves the
 * always-in-TV audio flag and opens RemotePlayerActivity at the chosen position.
 */
package com.pelmenix.vizio.screencast.fragments;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import ads.AdManager;
import ads.AdState;
import ads.AppPreferences;
import app.ui.dialog.CastDialogs;
import com.connectsdk.device.ConnectableDevice;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.activities.RemotePlayerActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;
import callbacks.CastActivityListener;

public class AudioPlayCallback implements AdManager.AdsController.AdCompletionListener {
    public final AudioFragmentItemSelectionListener owner;
    public final int position;

    public AudioPlayCallback(AudioFragmentItemSelectionListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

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
                // requireActivity below throws IllegalStateException if the fragment has left its
                // activity before the ad finished.
                Fragment fragment = owner.fragment;
                AppPreferences prefs = MyApplication.getInstance().getPrefsHelper();
                // commit writes the flag synchronously, so it is stored before the player activity
                // starts.
                prefs.mEditor.putBoolean("KEY_FOR_AUDIO_ALWAYS_IN_TV", true);
                prefs.mEditor.commit();
                ConnectableDevice device = AdState.connectedDevice;
                Intent intent = new Intent(fragment.requireActivity(), RemotePlayerActivity.class);
                // The position comes from the selection listener that created this callback.
                intent.putExtra("position", position);
                intent.putExtra("media_type", "audio");
                intent.putExtra("remoteorlocal", false);
                fragment.startActivity(intent);
            }
        }
    }
}
