/*
 * Does the same empty-state switch for the video list: hides the activity's stop and cast
 * controls, replaces the list with the no-media layout and shows the no-video message.
 */
package com.pelmenix.vizio.screencast.fragments;

import android.view.View;

import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.MediaActivity;

public class VideoEmptyRunnable implements Runnable {
    public final VideoFragment.VideoLoadTask holder;

    public VideoEmptyRunnable(VideoFragment.VideoLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            if (holder.fragment.videoList != null && holder.fragment.videoList.isEmpty()) {
                // Both activity calls sit under one null check, unlike the image version.
                if (holder.fragment.mediaCallback != null) {
                    ((MediaActivity) holder.fragment.mediaCallback).setStopControlsVisible(false);
                    ((MediaActivity) holder.fragment.mediaCallback).hideCastButtons();
                }
                holder.fragment.recyclerView.setVisibility(View.GONE);
                holder.fragment.noMediaLayout.setVisibility(View.VISIBLE);
                // requireActivity throws when the fragment is detached; the catch below absorbs
                // that, leaving the layout already switched but the text unset.
                holder.fragment.noMediaText.setText(holder.fragment.requireActivity().getResources().getString(R.string.str_no_video_found));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
