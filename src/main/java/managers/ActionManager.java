package managers;

import android.app.Activity;

import ads.AdManager;

/**
 * Runs an action behind the interstitial (AdManager.controller.showInterstitial): the action
 * always runs, after the ad when one is shown.
 */
public final class ActionManager {
    public static final ActionManager INSTANCE = new ActionManager();

    private ActionManager() {
    }

    public final void perform(Activity activity, boolean force, AdManager.AdsController.AdCompletionListener action) {
        AdManager.controller.showInterstitial(activity, force, action);
    }
}
