/*
 * Adds no behaviour to MediaLaunchHandler, so a video launch ends exactly as an audio launch does.
 */
package playback;

import com.pelmenix.vizio.screencast.services.ConnectionService;

/**
 * Launch result of a video: see MediaLaunchHandler.
 */
public class VideoPlayListener extends MediaLaunchHandler {
    public VideoPlayListener(ConnectionService service) {
        super(service);
    }
}
