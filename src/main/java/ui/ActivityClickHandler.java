/*
 * Reads and clears the search field through MediaActivity's binding. The length check skips
 * setText on a field that is already empty, so no text-change callbacks fire for nothing.
 */
package ui;

import android.view.View;

import com.pelmenix.vizio.screencast.activities.MediaActivity;

/**
 * Clear button of the header search: empties the query, so the whole list shows again.
 */
public class ActivityClickHandler implements View.OnClickListener {
    public final MediaActivity activity;

    public ActivityClickHandler(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.binding.searchInput.length() > 0) {
            activity.binding.searchInput.setText("");
        }
    }
}
