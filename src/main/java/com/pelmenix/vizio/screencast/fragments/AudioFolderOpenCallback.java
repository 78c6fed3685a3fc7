/*
 * Runs once an ad finishes to open one audio folder. The activity title becomes the folder's
 * bucket name unless that name is null, empty or the text "null" in any case. The cast button is
 * then shown, and the fragment's AudioLoadTask starts for the folder's bucket id.
 */
package com.pelmenix.vizio.screencast.fragments;

import ads.AdManager;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import callbacks.CastActivityListener;
import models.MediaItem;

public class AudioFolderOpenCallback implements AdManager.AdsController.AdCompletionListener {
    public final AudioFragmentItemClickListener owner;
    public final MediaItem item;

    public AudioFolderOpenCallback(AudioFragmentItemClickListener owner, MediaItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onComplete() {
        String ss = item.bucketName;
        if (ss != null && !ss.isEmpty()) {
            if (!item.bucketName.equalsIgnoreCase("")
                    && !item.bucketName.equalsIgnoreCase("null")) {
                CastActivityListener lis = owner.fragment.host;
                if (lis != null) {
                    String ttl = "" + item.bucketName;
                    ((MediaActivity) lis).setTitleText(ttl);
                }
            }
        }
        CastActivityListener cvis = owner.fragment.host;
        if (cvis != null) {
            ((MediaActivity) cvis).setCastButtonVisible(true);
        }
        // The title and button steps need a host, but loading starts even without one.
        owner.fragment.new AudioLoadTask(item.bucketId).execute();
    }
}
