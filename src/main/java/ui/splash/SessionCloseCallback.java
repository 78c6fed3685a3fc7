/*
 * Receives the outcome of a close request as a ResponseListener, and only success touches the
 * activity.
 */
package ui.splash;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;

/**
 * Result of closing the app-image session on the TV: once closed, the activity no longer holds it.
 */
public class SessionCloseCallback implements ResponseListener<Object> {
    public final SearchDeviceListActivity activity;

    public SessionCloseCallback(SearchDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        activity.launchSession = null;
    }

    /**
     * A failed close leaves launchSession set, so the activity still holds the session it tried to
     * close.
     */
    @Override
    public void onError(ServiceCommandError error) {
    }
}
