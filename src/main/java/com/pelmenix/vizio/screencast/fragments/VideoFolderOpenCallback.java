/*
 * Carries the clicked video folder from VideoFragmentAlbumClickListener to the moment the ad
 * completes. It reaches the fragment through that listener's fragment field. It reaches the
 * activity through the fragment's mediaCallback, cast to MediaActivity, so that callback must be a
 * MediaActivity whenever it is set.
 */
package com.pelmenix.vizio.screencast.fragments;

import com.pelmenix.vizio.screencast.activities.MediaActivity;
import models.MediaItem;
import ads.AdManager.AdsController.AdCompletionListener;

/**
 * Runs after an ad completes. It shows the item's title, reveals the cast button and starts
 * loading the item's bucket.
 */
public class VideoFolderOpenCallback implements AdCompletionListener {
    public final VideoFragmentAlbumClickListener fragmentHolder;
    /**
     * The folder whose bucketName becomes the title and whose bucketId is handed to VideoLoadTask.
     */
    public final MediaItem item;

    @Override
    public void onComplete() {

        // A title that is empty or is the text "null" in any case leaves the current title
        // unchanged.
        if (item.bucketName != null && !item.bucketName.isEmpty() && !item.bucketName.equalsIgnoreCase("") && !item.bucketName.equalsIgnoreCase("null")) {
            // Without mediaCallback the name is dropped, but the loading below still runs.
            if (fragmentHolder.fragment.mediaCallback != null) {
                String title = "" + item.bucketName;
                ((MediaActivity) fragmentHolder.fragment.mediaCallback).setTitleText(title);
            }
        }
        // Checked apart from the title, so the cast button appears even when the title is left
        // unchanged.
        if (fragmentHolder.fragment.mediaCallback != null) {
            ((MediaActivity) fragmentHolder.fragment.mediaCallback).setCastButtonVisible(true);
        }

        // Loading starts even when mediaCallback is null, so only the UI updates above are
        // skipped.
        fragmentHolder.fragment.new VideoLoadTask(item.bucketId).execute();

    }

    public VideoFolderOpenCallback(VideoFragmentAlbumClickListener fragmentHolder, MediaItem item) {
        this.fragmentHolder = fragmentHolder;
        this.item = item;
    }
}
