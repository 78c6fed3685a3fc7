/*
 * onSuccess stores the session and control first. It then sets the playing state both on the
 * service and in the saved preferences, so the notification built next and the client's code 7
 * both see a playing item. The shared AdState.launchSession is overwritten by every launch, so it
 * always belongs to the latest one.
 */
package playback;

import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;
import com.pelmenix.vizio.screencast.app.MyApplication;
import com.pelmenix.vizio.screencast.services.ConnectionService;

import org.json.JSONException;

import ads.AdState;

/**
 * What the video and audio launch listeners do. A launch is the only place where the service gets
 * the TV's media control and the launch session: once playing, the service shows the
 * notification, tells the client (code 7 with the item), follows the play state and polls the
 * position and duration. A failed launch goes to the client as code 6 with the error text.
 */
abstract class MediaLaunchHandler implements MediaPlayer.LaunchListener {
    public final ConnectionService service;

    /**
     * The class and its constructor are package-private, so only classes in playback can extend
     * it.
     */
    MediaLaunchHandler(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(MediaPlayer.MediaLaunchObject launchObject) {
        AdState.launchSession = launchObject.launchSession;
        service.mediaControl = launchObject.mediaControl;
        service.playing = true;
        // Kept in step with service.playing so the saved flag matches the service.
        MyApplication.getInstance().getPrefsHelper().setMediaPlaying(true);
        service.showNotification(service.currentMedia);
        service.sendMessage(7, service.currentMedia);
        // A JSON failure while subscribing to the play state is only printed. Polling still
        // starts, so the client keeps getting positions without play-state updates.
        try {
            service.observePlayState();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        service.startPositionPolling();
    }

    @Override
    public void onError(ServiceCommandError error) {
        service.sendMessage(6, String.valueOf(error));
    }
}
