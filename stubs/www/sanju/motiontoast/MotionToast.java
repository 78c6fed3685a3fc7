// Stand-in for MotionToast's shared holder (the MotionToast library is not served; the app inlines its
// toast and uses these pieces of it): the LayoutInflater the toast's view is made with; plain
// replacement so the app's code runs.
package www.sanju.motiontoast;

import android.view.LayoutInflater;

public final class MotionToast {
    public static LayoutInflater layoutInflater;

    private MotionToast() {
    }
}
