/*
 * Each polled answer reaches the client on its own as code 17, narrowed with intValue like the
 * duration. The first error calls the static ConnectionService.cancelTimer, so polling stays
 * stopped until it is started again, for example by a new launch in MediaLaunchHandler.
 */
package playback;

import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.command.ServiceCommandError;
import com.pelmenix.vizio.screencast.services.ConnectionService;

/**
 * Answer to a position poll: the position (ms) goes to the client as code 17 with an Integer; a
 * failure stops the polling.
 */
public class PositionListener implements MediaControl.PositionListener {
    public final ConnectionService service;

    public PositionListener(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Long position) {
        service.sendMessage(17, Integer.valueOf(position.intValue()));
    }

    @Override
    public void onError(ServiceCommandError error) {
        ConnectionService.cancelTimer(service);
    }
}
