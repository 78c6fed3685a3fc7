/*
 * State changes wait for the TV's success answer, so after a failed pause the service, the saved
 * preference and the notification all still show playing. The flag is written through the
 * application's AppPreferences, so the stored value follows the service's playing field.
 */
package playback;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.pelmenix.vizio.screencast.app.MyApplication;
import com.pelmenix.vizio.screencast.services.ConnectionService;

/**
 * Answer to a pause request: on success the service is no longer playing (client code 2, the
 * notification shows play); a failure goes to the client as code 6 with the error text.
 */
public class PauseListener implements ResponseListener<Object> {
    public final ConnectionService service;

    public PauseListener(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(Object object) {
        service.playing = false;
        MyApplication.getInstance().getPrefsHelper().setMediaPlaying(false);
        service.sendMessage(2, null);
        // Rebuilt last, so it reads the playing flag already set to false.
        service.showNotification(service.currentMedia);
    }

    @Override
    public void onError(ServiceCommandError error) {
        service.sendMessage(6, String.valueOf(error));
    }
}
