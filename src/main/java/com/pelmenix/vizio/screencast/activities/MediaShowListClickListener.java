/*
 * Opening the search changes only visibility and focus. The query is not touched here, because
 * MediaHideListClickListener clears it on close.
 */
package com.pelmenix.vizio.screencast.activities;

import android.view.View;

/**
 * Opens the header search: the search field and its close button replace the title and the
 * search button.
 */
public class MediaShowListClickListener implements View.OnClickListener {
    public final MediaActivity activity;

    public MediaShowListClickListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.binding.titleText.setVisibility(View.GONE);
        activity.binding.showListButton.setVisibility(View.GONE);
        activity.binding.searchInput.setVisibility(View.VISIBLE);
        activity.binding.hideListButton.setVisibility(View.VISIBLE);
        activity.binding.actionButton.setVisibility(View.VISIBLE);
        // Focus is requested after the field becomes visible, since a view that is gone cannot
        // take focus.
        activity.binding.searchInput.requestFocus();
    }
}
