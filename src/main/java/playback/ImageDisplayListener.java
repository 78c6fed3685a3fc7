/*
 * Unlike MediaLaunchHandler, it sets no playing flag, builds no notification and starts no
 * polling, since a still image has no play state or position. It only stores the launch session in
 * the shared AdState and the media control on the service.
 */
package playback;

import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;
import com.pelmenix.vizio.screencast.services.ConnectionService;

import ads.AdState;
import models.MediaItem;

/**
 * Launch result of an image: the service keeps the TV's media control and the launch session and
 * tells the client (code 7 with the image); a failure goes to the client as code 6 with the error
 * text.
 */
public class ImageDisplayListener implements MediaPlayer.LaunchListener {
    public final ConnectionService service;
    public final MediaItem item;

    public ImageDisplayListener(ConnectionService service, MediaItem item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public void onSuccess(MediaPlayer.MediaLaunchObject launchObject) {
        // Both are stored before code 7 is sent, so anything the client does on that message acts
        // on this image's session and control.
        AdState.launchSession = launchObject.launchSession;
        service.mediaControl = launchObject.mediaControl;
        // Sends the item given at construction, not service.currentMedia.
        service.sendMessage(7, item);
    }

    @Override
    public void onError(ServiceCommandError error) {
        service.sendMessage(6, String.valueOf(error));
    }
}
