/*
 * Only dismisses the dialog, so an interval already chosen in the spinner and an autoplay value
 * already set by the switch stay as their own listeners left them.
 */
package ui.splash;

import android.view.View;

import com.pelmenix.vizio.screencast.activities.ImagePlayerActivity;

/**
 * Cancel of the slideshow settings dialog: closes it without saving.
 */
public class SlideshowCancelListener implements View.OnClickListener {
    public final ImagePlayerActivity activity;

    public SlideshowCancelListener(ImagePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.slideDialog != null && activity.slideDialog.isShowing()) {
            activity.slideDialog.dismiss();
        }
    }
}
