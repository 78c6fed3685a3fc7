/*
 * Sends the TV's media duration to the client. The Long from the media control is narrowed with
 * intValue, which can hold durations up to Integer.MAX_VALUE ms, about 24.8 days.
 */
package playback;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.pelmenix.vizio.screencast.services.ConnectionService;

/**
 * Answer to a duration poll: the duration (ms) goes to the client as code 16 with an Integer.
 */
public class DurationListener implements MediaControl.DurationListener {
    public final ConnectionService service;

    public DurationListener(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Long duration) {
        service.sendMessage(16, Integer.valueOf(duration.intValue()));
    }

    @Override
    public void onError(ServiceCommandError error) {
    }
}
