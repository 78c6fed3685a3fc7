/*
 * Reverses MediaShowListClickListener: it hides the search field, its close button and the action
 * button, and shows the title and search button again.
 */
package com.pelmenix.vizio.screencast.activities;

import android.view.View;

/**
 * Closes the header search: the query is cleared (so the whole list shows again) and the title
 * and search button come back.
 */
public class MediaHideListClickListener implements View.OnClickListener {
    public final MediaActivity activity;

    public MediaHideListClickListener(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Text is cleared only when present, because setText would otherwise run the search
        // watcher again for an empty field.
        if (activity.binding.searchInput.length() > 0) {
            activity.binding.searchInput.setText("");
        }
        activity.binding.searchInput.setVisibility(View.GONE);
        activity.binding.hideListButton.setVisibility(View.GONE);
        activity.binding.actionButton.setVisibility(View.GONE);
        activity.binding.titleText.setVisibility(View.VISIBLE);
        activity.binding.showListButton.setVisibility(View.VISIBLE);
    }
}
