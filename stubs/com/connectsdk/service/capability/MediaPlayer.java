// Stand-in for the Cast SDK's MediaPlayer capability (the SDK is not served): hands media to the TV.
// Plain replacement so the app's code runs: like the TV, it fetches the URL it is handed with an HTTP
// GET (the app's own file server) and answers success once the file comes back (2xx); whatever type it
// is served as, the TV plays it. The answer arrives on the main looper.
// Video and audio then play for a time taken from the file's size at connectsdk.bytesPerSecond (system
// property, default 16000 bytes a second).
package com.connectsdk.service.capability;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * In the SDK, MediaPlayer is an interface each TV service implements by sending the media to the
 * device. This stub fetches the URL itself and starts the MediaControl given to its constructor.
 * getLastUrl and getLastMimeType have no SDK counterpart.
 */
public class MediaPlayer {
    public interface LaunchListener extends ResponseListener<MediaLaunchObject> {
    }

    public static class MediaLaunchObject {
        public LaunchSession launchSession;
        public MediaControl mediaControl;

        public MediaLaunchObject(LaunchSession launchSession, MediaControl mediaControl) {
            this.launchSession = launchSession;
            this.mediaControl = mediaControl;
        }
    }

    private final ConnectableDevice device;
    private final MediaControl control;
    private volatile String lastUrl;
    private volatile String lastMimeType;

    public MediaPlayer(ConnectableDevice device, MediaControl control) {
        this.device = device;
        this.control = control;
    }

    /** The URL the TV last fetched successfully and shows now or showed last. */
    public String getLastUrl() {
        return lastUrl;
    }

    /** The MIME type the app gave with that media. */
    public String getLastMimeType() {
        return lastMimeType;
    }

    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) {
        launch(mediaInfo, false, listener);
    }

    /** The app always passes shouldLoop false: the media plays once. */
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        // shouldLoop is never read, whereas the SDK hands it to the TV service to loop the media.
        launch(mediaInfo, true, listener);
    }

    public void closeMedia(LaunchSession launchSession, ResponseListener<Object> listener) {
        if (launchSession == null) {
            MediaControl.fail(listener, new ServiceCommandError(400, "No launch session to close"));
            return;
        }
        launchSession.close(listener);
    }

    private void launch(final MediaInfo mediaInfo, final boolean timed, final LaunchListener listener) {
        if (!device.isConnected()) {
            MediaControl.fail(listener, new ServiceCommandError(503, "The TV is not connected"));
            return;
        }
        if (mediaInfo == null || mediaInfo.getUrl() == null) {
            MediaControl.fail(listener, new ServiceCommandError(400, "No media URL given"));
            return;
        }
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(mediaInfo, timed, listener);
            }
        }, "connectsdk-tv-fetch");
        fetch.setDaemon(true);
        fetch.start();
    }

    private void fetch(MediaInfo mediaInfo, boolean timed, final LaunchListener listener) {
        String url = mediaInfo.getUrl();
        long size = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                connection.disconnect();
                MediaControl.fail(listener, new ServiceCommandError(code, "The TV got HTTP " + code + " for " + url));
                return;
            }
            InputStream in = connection.getInputStream();
            try {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    size += n;
                }
            } finally {
                in.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            MediaControl.fail(listener, new ServiceCommandError(500, "The TV could not fetch " + url + ": " + e));
            return;
        }
        if (!device.isConnected()) {
            MediaControl.fail(listener, new ServiceCommandError(503, "The TV was disconnected while fetching " + url));
            return;
        }
        // The SDK takes the duration from the TV's own player, but here it is made up from the
        // byte count. A 160000-byte file at the default 16000 bytes a second plays 160000 * 1000 /
        // 16000 = 10000 ms. A zero or negative property value is raised to 1.
        long durationMs = size * 1000 / Math.max(1L, Long.getLong("connectsdk.bytesPerSecond", 16000L));
        lastUrl = url;
        lastMimeType = mediaInfo.getMimeType();
        LaunchSession session = control.load(timed, durationMs);
        MediaControl.succeed(listener, new MediaLaunchObject(session, control));
    }
}
