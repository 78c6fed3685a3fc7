/*
 * Loops one Animation on the activity's shineView: each end schedules a restart PAUSE_MS later,
 * and that restart ends again, so the cycle runs until the activity finishes.
 */
package ui.splash;

import android.view.animation.Animation;

import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;

/**
 * Keeps the shine sweeping: each time the animation ends it is started again on the shine view,
 * after a short pause.
 */
public class ShineAnimationListener implements Animation.AnimationListener {
    /**
     * Gap in milliseconds between one sweep ending and the next starting, so one cycle lasts the
     * animation's duration plus one second.
     */
    public static final long PAUSE_MS = 1000;

    public final SearchDeviceListActivity activity;
    public final Animation animation;

    public ShineAnimationListener(SearchDeviceListActivity activity, Animation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The next sweep starts after a short pause.
        activity.shineView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the delayed restart runs, not when it was posted, so finishing
                // during the pause stops the loop.
                if (!activity.isFinishing()) {
                    activity.shineView.startAnimation(ShineAnimationListener.this.animation);
                }
            }
        }, PAUSE_MS);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
