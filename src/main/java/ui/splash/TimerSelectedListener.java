/*
 * Parses each spinner selection's label with SlideshowSubmitListener.seconds and stores it on the
 * activity at once, before any Submit; an unparsable label keeps the previous interval, because
 * that interval is passed as the fallback.
 */
package ui.splash;

import android.view.View;
import android.widget.AdapterView;

import com.pelmenix.vizio.screencast.activities.ImagePlayerActivity;

/**
 * Slideshow interval spinner: the chosen label ("5s", "8s", ...) becomes the player's interval in
 * seconds.
 */
public class TimerSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ImagePlayerActivity activity;

    public TimerSelectedListener(ImagePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object label = parent.getItemAtPosition(position);
        if (label != null) {
            activity.intervalSeconds = SlideshowSubmitListener.seconds(label.toString(), activity.intervalSeconds);
        }
    }

    /**
     * Clearing the selection leaves intervalSeconds unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
