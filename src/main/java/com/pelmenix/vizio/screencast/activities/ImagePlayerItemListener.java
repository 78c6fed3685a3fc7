/*
 * Carries the image player activity for thumbnail taps, so the tap callbacks can reach its pager.
 * It has no behaviour of its own.
 */
package com.pelmenix.vizio.screencast.activities;

import app.adapters.ImageAdapter;

/**
 * Thumbnail-strip listener of the image player; ImageClickListener reads the player from it.
 */
public class ImagePlayerItemListener implements ImageAdapter.ImageItemListener {
    public final ImagePlayerActivity activity;

    public ImagePlayerItemListener(ImagePlayerActivity activity) {
        this.activity = activity;
    }
}
