package ui.splash;

import android.view.animation.Animation;

import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;

/**
 * Keeps the shine sweeping: each time the animation ends it is started again on the shine view.
 */
public class ShineAnimationListener implements Animation.AnimationListener {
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
        if (!activity.isFinishing()) {
            activity.shineView.startAnimation(this.animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
