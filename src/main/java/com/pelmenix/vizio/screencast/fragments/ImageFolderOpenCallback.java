/*
 * Runs once an ad finishes to open one image folder. The activity title becomes the folder's
 * bucket name unless that name is null, empty or the text "null" in any case. The cast button is
 * then shown, and the fragment's MediaLoadTask starts for the folder's bucket id.
 */
package com.pelmenix.vizio.screencast.fragments;

import ads.AdManager;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import callbacks.CastActivityListener;
import models.MediaItem;

public class ImageFolderOpenCallback implements AdManager.AdsController.AdCompletionListener {
    public final AlbumClickHandler owner;
    public final MediaItem item;

    @Override
    public void onComplete() {
        String ss = item.bucketName;
        if (ss != null && !ss.isEmpty()) {
            if (!item.bucketName.equalsIgnoreCase("")
                    && !item.bucketName.equalsIgnoreCase("null")) {
                CastActivityListener v2 = owner.fragment.host;
                if (v2 != null) {
                    String title = "" + item.bucketName;
                    ((MediaActivity) v2).setTitleText(title);
                }
            }
        }
        // The title and button steps need a host, but loading starts even without one.
        CastActivityListener ctrl = owner.fragment.host;
        if (ctrl != null) {
            ((MediaActivity) ctrl).setCastButtonVisible(true);
        }
        // MediaLoadTask is an inner class, so it is created through the fragment instance.
        owner.fragment.new MediaLoadTask(item.bucketId).execute();
    }

    public ImageFolderOpenCallback(AlbumClickHandler owner, MediaItem item) {
        this.owner = owner;
        this.item = item;
    }
}
