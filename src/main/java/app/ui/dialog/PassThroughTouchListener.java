/*
 * Returns false for every touch, so the event is not consumed and the view's own handling still
 * runs.
 */
package app.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

public class PassThroughTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
