// Stand-in for the Cast SDK's LaunchSession (the SDK is not served): one media launch on the TV, which
// close() ends; plain replacement so the app's code runs.
package com.connectsdk.service.sessions;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.listeners.ResponseListener;

public class LaunchSession {
    private final MediaControl control;

    public LaunchSession(MediaControl control) {
        this.control = control;
    }

    /** Ends this launch on the TV; a session already replaced by a newer launch leaves the TV as it is. */
    public void close(ResponseListener<Object> listener) {
        control.close(this, listener);
    }
}
