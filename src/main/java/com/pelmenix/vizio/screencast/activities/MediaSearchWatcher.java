/*
 * Filters the current tab's items each time the search text changes and passes the result to
 * activity.callbacks.onSearchResult. source is captured again whenever AdState.mediaItems is no
 * longer the list this watcher last produced, which happens when a tab has put a fresh list there.
 */
package com.pelmenix.vizio.screencast.activities;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.Locale;

import ads.AdState;
import models.MediaItem;

/**
 * Header search: shows the current tab the items of its list (AdState.mediaItems as loaded) whose
 * name contains the query, ignoring case; an empty query shows the whole list. The tab makes the
 * result its AdState.mediaItems, so the list searched is kept until the tab shows another.
 */
public class MediaSearchWatcher implements TextWatcher {
    public final MediaActivity activity;

    public ArrayList<MediaItem> source;
    public ArrayList<MediaItem> shown;

    public MediaSearchWatcher(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (activity.callbacks == null || AdState.mediaItems == null) {
            return;
        }
        // A reference comparison. When the tab has stored the last result in AdState.mediaItems,
        // source keeps the full list, so deleting characters widens the match again. For example,
        // going from query ab back to a filters all loaded items once more.
        if (AdState.mediaItems != shown) {
            source = AdState.mediaItems;
        }
        String query = editable.toString().trim().toLowerCase(Locale.ROOT);
        ArrayList<MediaItem> result = new ArrayList<>();
        for (MediaItem item : source) {
            // An item with no name is matched by bucketName. An item with neither shows only when
            // the query is empty.
            String name = item.name != null ? item.name : item.bucketName;
            if (query.isEmpty() || (name != null && name.toLowerCase(Locale.ROOT).contains(query))) {
                result.add(item);
            }
        }
        shown = result;
        activity.callbacks.onSearchResult(result);
    }
}
