/*
 * Closes the shared stop-cast dialog held in StopCastDialog's static field, which
 * showStopCastDialog must already have created.
 */
package app.ui.dialog;

import android.view.View;

import java.util.Objects;

import ui.splash.ExitCancelRunnable;

public class DialogCallbackClickListener implements View.OnClickListener {

    public final StopCastDialog.StopCastMarker callback;

    public DialogCallbackClickListener(StopCastDialog.StopCastMarker callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        StopCastDialog.dialog.dismiss();
        StopCastDialog.StopCastMarker stopCastMarker = this.callback;
        if (stopCastMarker != null) {
            // The cast requires a non-null marker to be an ExitCancelRunnable; any other
            // StopCastMarker implementation throws ClassCastException here.
            Objects.requireNonNull((ExitCancelRunnable) stopCastMarker);
            StopCastDialog.dialog.dismiss();
        }
    }
}
