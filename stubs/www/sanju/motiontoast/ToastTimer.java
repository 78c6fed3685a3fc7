// Stand-in for MotionToast's toast timer (the MotionToast library is not served; the app inlines its
// toast and uses these pieces of it): keeps the toast on screen for the toast's duration by showing it
// again on every tick, and cancels it at the end; plain replacement so the app's code runs.
package www.sanju.motiontoast;

import android.os.CountDownTimer;
import android.widget.Toast;

public class ToastTimer extends CountDownTimer {
    private final Toast toast;

    public ToastTimer(Toast toast, long duration, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.toast = toast;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        toast.show();
    }

    @Override
    public void onFinish() {
        toast.cancel();
    }
}
