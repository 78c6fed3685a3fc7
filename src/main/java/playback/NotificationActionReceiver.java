/*
 * Dispatches on the intent's action string to the ConnectionService it was built with. An intent
 * with no action is ignored, and an unknown action falls to default and does nothing. Whether the
 * shown item is an image (mediaType 2) is decided once before the switch, so pause and play both
 * choose the slideshow path or the TV path the same way.
 */
package playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.connectsdk.service.capability.MediaControl;
import com.pelmenix.vizio.screencast.services.ConnectionService;

import org.json.JSONException;

/**
 * Buttons of the casting notification: stop ends the cast; pause and play act on the TV's media,
 * or on the slideshow while an image is shown.
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    public final ConnectionService service;

    public NotificationActionReceiver(ConnectionService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // A null currentMedia counts as not an image, so pause and play go down the TV media path.
        boolean image = service.currentMedia != null && service.currentMedia.mediaType == 2;
        switch (action) {
            case "com.example.me.castnewproject1.delete":
                service.stopCasting();
                break;
            case "com.example.me.castnewproject1.pause":
                if (image) {
                    service.pausePlayback();
                } else {
                    MediaControl mediaControl = service.mediaControl;
                    // With no media control yet, for example before any launch has succeeded,
                    // pause does nothing.
                    if (mediaControl != null) {
                        try {
                            // PauseListener changes the playing state and the notification only
                            // after the TV confirms the pause.
                            mediaControl.pause(new PauseListener(service));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case "com.example.me.castnewproject1.play":
                if (image) {
                    service.startPlayback();
                } else {
                    // Unlike pause, which is sent straight to mediaControl here, play for
                    // non-images goes through service.play.
                    service.play();
                }
                break;
            default:
                break;
        }
    }
}
