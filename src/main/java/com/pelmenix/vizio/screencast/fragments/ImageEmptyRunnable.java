/*
 * Switches an image list screen to its empty state once the fragment's media list turns out to
 * hold no items. It hides the stop and cast controls on the hosting activity, swaps the list for
 * the no-media layout and shows the no-image message. Any exception thrown on the way is printed
 * and swallowed.
 */
package com.pelmenix.vizio.screencast.fragments;

import android.view.View;

import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.MediaActivity;

public class ImageEmptyRunnable implements Runnable {

    public final ImageFragment.MediaLoadTask holder;

    public ImageEmptyRunnable(ImageFragment.MediaLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            // A null list leaves every view untouched; only a non-null, empty list switches them.
            if (holder.fragment.mediaList != null && holder.fragment.mediaList.isEmpty()) {
                if (holder.fragment.host != null)
                    ((MediaActivity) holder.fragment.host).setStopControlsVisible(false);
                holder.fragment.recyclerView.setVisibility(View.GONE);
                holder.fragment.noMediaLayout.setVisibility(View.VISIBLE);
                if (holder.fragment.host != null)
                    ((MediaActivity) holder.fragment.host).hideCastButtons();
                holder.fragment.noMediaText.setText(holder.fragment.getResources().getString(R.string.str_no_image_found));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
