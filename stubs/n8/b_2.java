// Stand-in for MotionToast's shared holder (the MotionToast library is not served; the app inlines its
// toast and keeps these pieces under their shrunk names): the LayoutInflater the toast's view is made
// with; plain replacement so the app's code runs.
package n8;

import android.view.LayoutInflater;

public final class b_2 {
    public static LayoutInflater a;

    private b_2() {
    }
}
