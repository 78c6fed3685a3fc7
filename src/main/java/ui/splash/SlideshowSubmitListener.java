/*
 * On Submit, the spinner's position indexes labels, and seconds parses that label into
 * intervalSeconds with the current value as fallback before the result is saved. Pending slideshow
 * callbacks are removed before the switch decides what happens next; seconds is shared with
 * TimerSelectedListener.
 */
package ui.splash;

import android.view.View;
import android.widget.Spinner;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.ImagePlayerActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;

import java.util.ArrayList;

/**
 * Submit of the slideshow settings dialog: saves the chosen interval (seconds, from its "<n>s"
 * label), closes the dialog, then starts the slideshow with it if the switch is on, or stops a
 * running one if it is off.
 */
public class SlideshowSubmitListener implements View.OnClickListener {
    public final ImagePlayerActivity activity;
    /**
     * Must list the spinner's items in the same order, since a spinner position indexes it.
     */
    public final ArrayList<String> labels;

    public SlideshowSubmitListener(ImagePlayerActivity activity, ArrayList<String> labels) {
        this.activity = activity;
        this.labels = labels;
    }

    /** "8s" gives 8; a label that is not of that form gives fallback. */
    public static int seconds(String label, int fallback) {
        // Trimmed, then one trailing lower-case s removed: " 12s " gives 12, but "12S" and "12 s"
        // still hold a letter or a space and give fallback; a null label throws.
        String digits = label.trim();
        if (digits.endsWith("s")) {
            digits = digits.substring(0, digits.length() - 1);
        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public void onClick(View view) {
        Spinner spinner = activity.slideDialog.findViewById(R.id.timer_spinner_array);
        SwitchMaterial slideshowSwitch = activity.slideDialog.findViewById(R.id.image_switch);
        int index = spinner.getSelectedItemPosition();
        // An out-of-range position, such as -1 when nothing is selected, keeps the current
        // interval.
        if (index >= 0 && index < labels.size()) {
            activity.intervalSeconds = seconds(labels.get(index), activity.intervalSeconds);
        }
        MyApplication.getInstance().getPrefsHelper().setImageSlideShowDuration(activity.intervalSeconds);
        activity.slideDialog.dismiss();

        // Whatever was scheduled with the old interval is dropped first.
        if (activity.slideshowHandler != null) {
            activity.slideshowHandler.removeCallbacks(activity.slideshowRunnable);
        }
        // Read from the switch itself; its toggles were already stored as the autoplay preference,
        // and the off branch stores false again.
        if (slideshowSwitch.isChecked()) {
            ImagePlayerActivity.startSlideshow(activity);
        } else {
            activity.slideshowPlaying = false;
            MyApplication.getInstance().getPrefsHelper().setAutoplayOn(false);
            activity.pauseButton.setVisibility(View.GONE);
            activity.playButton.setVisibility(View.VISIBLE);
        }
    }
}
