/*
 * Unlike fast-forward and rewind, it sends no success code. Only a failure reaches the client,
 * through sendMessage.
 */
package playback;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.pelmenix.vizio.screencast.services.ConnectionService;

/**
 * Answer to a seek request: the next position poll shows the new place; a failure goes to the
 * client as code 6 with the error text.
 */
public class SeekListener implements ResponseListener<Object> {
    public final ConnectionService service;

    public SeekListener(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Object object) {
    }

    @Override
    public void onError(ServiceCommandError error) {
        // String.valueOf turns a null error into the text "null" rather than throwing, so a
        // failure always sends code 6.
        service.sendMessage(6, String.valueOf(error));
    }
}
