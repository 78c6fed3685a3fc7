/*
 * Adds no behaviour to MediaLaunchHandler, so an audio launch ends exactly as a video launch does.
 */
package playback;

import com.pelmenix.vizio.screencast.services.ConnectionService;

/**
 * Launch result of an audio track: see MediaLaunchHandler.
 */
public class AudioPlayListener extends MediaLaunchHandler {
    public AudioPlayListener(ConnectionService service) {
        super(service);
    }
}
