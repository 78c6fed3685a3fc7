/*
 * Writes every change of the switch straight to the autoplay preference, before and regardless of
 * Submit, so Cancel does not undo it.
 */
package ui.splash;

import android.widget.CompoundButton;

import com.pelmenix.vizio.screencast.activities.ImagePlayerActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;

/**
 * Slideshow switch of the settings dialog: records whether the slideshow is to run (the autoplay
 * preference); Submit starts or stops it accordingly.
 */
public class SlideshowSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ImagePlayerActivity activity;

    public SlideshowSwitchListener(ImagePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the preference changes here; the running slideshow and the play and pause buttons
        // are left for Submit.
        MyApplication.getInstance().getPrefsHelper().setAutoplayOn(isChecked);
    }
}
