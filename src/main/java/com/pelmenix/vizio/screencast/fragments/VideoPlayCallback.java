/*
 * Decides what happens after an ad finishes for a tapped video, using the shared device state.
 * With a non-null, empty connected-devices list, the hosting activity connects or shows its
 * dialog. With no device in AdState, a connection dialog appears whose search action opens the
 * device dialog. Otherwise it saves the always-on-TV flag and opens the remote player for the
 * tapped position.
 */
package com.pelmenix.vizio.screencast.fragments;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.connectsdk.device.ConnectableDevice;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.activities.RemotePlayerActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;
import ads.AdManager.AdsController.AdCompletionListener;
import ads.AdState;
import ads.AppPreferences;
import app.ui.dialog.CastDialogs.ConnectionDialogListener;

public class VideoPlayCallback implements AdCompletionListener {
    public final VideoFragmentClickListener fragmentHolder;
    public final int position;

    @Override
    public void onComplete() {
        // A null list skips this branch and falls through to the AdState check, so only an empty
        // list routes to the activity.
        if (MyApplication.getInstance().connectedDevices != null && MyApplication.getInstance().connectedDevices.isEmpty()) {
            if (fragmentHolder.fragment.mediaCallback != null)
                ((MediaActivity) fragmentHolder.fragment.mediaCallback).connectOrShowDialog();
        } else if (AdState.connectedDevice == null) {
            fragmentHolder.fragment.dialogHelper.showConnectionDialog(fragmentHolder.fragment.requireActivity(), new ConnectionDialogListener() {
                @Override
                public void onSearchDevice(Dialog alertDialog) {
                    if (fragmentHolder.fragment.mediaCallback != null)
                        ((MediaActivity) fragmentHolder.fragment.mediaCallback).showDeviceDialog();
                }

                // Confirming does nothing here; the dialog helper decides what happens to the
                // dialog.
                @Override
                public void onOk(Dialog alertDialog) {

                }
            });
        } else {
            Fragment fragment = fragmentHolder.fragment;
            AppPreferences preferences = MyApplication.getInstance().getPrefsHelper();
            // commit writes the flag synchronously, so it is stored before the player activity
            // starts.
            preferences.mEditor.putBoolean("KEY_FOR_VIDEO_ALWAYS_IN_TV", true);
            preferences.mEditor.commit();
            ConnectableDevice device = AdState.connectedDevice;
            Intent intent = new Intent(fragment.requireActivity(), RemotePlayerActivity.class);
            // position is the value given to the constructor; the extras below also mark the media
            // as video and pass false for the remote-or-local flag.
            intent.putExtra("position", position);
            intent.putExtra("media_type", "video");
            intent.putExtra("remoteorlocal", false);
            fragment.startActivity(intent);
        }
    }

    public VideoPlayCallback(VideoFragmentClickListener fragmentHolder, int position) {
        this.fragmentHolder = fragmentHolder;
        this.position = position;
    }
}
