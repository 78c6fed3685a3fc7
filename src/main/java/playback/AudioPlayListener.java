package playback;

import com.castsdk.service.capability.MediaPlayer;
import com.castsdk.service.command.ServiceCommandError;
import com.pelmenix.vizio.screencast.services.ConnectionService;

/**
 * Launch result of an audio track: see MediaLaunchHandler.
 */
public class AudioPlayListener implements MediaPlayer.LaunchListener {
    public final ConnectionService service;

    public AudioPlayListener(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(MediaPlayer.MediaLaunchObject launchObject) {
        MediaLaunchHandler.launched(service, launchObject);
    }

    @Override
    public void onError(ServiceCommandError error) {
        MediaLaunchHandler.failed(service, error);
    }
}
