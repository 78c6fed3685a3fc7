/*
 * Runs once an ad finishes to open a document folder for casting. Without devices it starts the
 * activity's connect flow, and with devices but no current one it shows the connection dialog.
 * With a current device it shows a progress dialog and replaces the shared media queue with an
 * empty list. It then runs ScanDocumentFolderTask on the item's name and path with a fresh list.
 */
package com.pelmenix.vizio.screencast.fragments;

import android.app.Dialog;
import android.os.AsyncTask;

import ads.AdManager;
import ads.AdState;
import app.document.ScanDocumentFolderTask;
import app.ui.dialog.CastDialogs;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;
import callbacks.CastActivityListener;
import models.MediaItem;

import java.util.ArrayList;

public class DocumentScanCallback implements AdManager.AdsController.AdCompletionListener {
    public final DocumentFragmentItemListener owner;
    public final MediaItem item;

    public DocumentScanCallback(DocumentFragmentItemListener owner, MediaItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onComplete() {
        // A null device list skips this branch, so only the current-device check decides.
        if (MyApplication.getInstance().connectedDevices != null
                && MyApplication.getInstance().connectedDevices.isEmpty()) {
            CastActivityListener v1 = owner.fragment.host;
            if (v1 != null) {
                ((MediaActivity) v1).connectOrShowDialog();
            }
        } else {
            if (AdState.connectedDevice == null) {
                owner.fragment.sortDialog.showConnectionDialog(owner.fragment.requireActivity(), new CastDialogs.ConnectionDialogListener() {
                    // OK does nothing; only search leads on to the device picker.
                    @Override
                    public void onOk(Dialog dialog) {

                    }

                    @Override
                    public void onSearchDevice(Dialog dialog) {
                        CastActivityListener v2 = owner.fragment.host;
                        if (v2 != null) {
                            ((MediaActivity) v2).showDeviceDialog();
                        }
                    }
                });
            } else {
                owner.fragment.showProgressDialog();
                String name = item.name;
                String filePath = item.path;
                AdState.mediaQueue = new ArrayList<>();
                ArrayList<MediaItem> items = new ArrayList<>();
                ScanDocumentFolderTask task = new ScanDocumentFolderTask(owner.fragment, name, items, filePath);
                // THREAD_POOL_EXECUTOR runs the scan in parallel instead of queueing it behind
                // other AsyncTasks on the default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
}
