/*
 * Turns the TV's answer into a client message through ConnectionService.sendMessage. The success
 * payload is null, so the client receives only the code.
 */
package playback;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.pelmenix.vizio.screencast.services.ConnectionService;

/**
 * Answer to a fast-forward request: client code 4 on success, 6 with the error text on failure.
 */
public class FastForwardListener implements ResponseListener<Object> {
    public final ConnectionService service;

    public FastForwardListener(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Object object) {
        service.sendMessage(4, null);
    }

    @Override
    public void onError(ServiceCommandError error) {
        // String.valueOf turns a null error into the text "null" rather than throwing.
        service.sendMessage(6, String.valueOf(error));
    }
}
