// Stand-in for the Cast SDK's MediaPlayer capability (the SDK is not served): hands media to the TV.
// Plain replacement so the app's code runs: like the TV, it fetches the URL it is handed with an HTTP
// GET (the app's own file server) and answers success only when the file comes back (2xx) served with
// the MIME type given (aliases of one type count as that type). The answer arrives on the main looper.
// Video and audio then play for a time taken from the file's size at castsdk.bytesPerSecond (system
// property, default 16000 bytes a second).
package com.castsdk.service.capability;

import com.castsdk.core.MediaInfo;
import com.castsdk.device.ConnectableDevice;
import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;
import com.castsdk.service.sessions.LaunchSession;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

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

    /** The MIME type of that media. */
    public String getLastMimeType() {
        return lastMimeType;
    }

    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) {
        launch(mediaInfo, "MediaPlayer.Display.Image", false, false, listener);
    }

    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        String type = mediaInfo == null ? null : mediaInfo.getMimeType();
        String capability = type != null && type.toLowerCase(Locale.ROOT).startsWith("audio/")
                ? "MediaPlayer.Play.Audio" : "MediaPlayer.Play.Video";
        launch(mediaInfo, capability, true, shouldLoop, listener);
    }

    public void closeMedia(LaunchSession launchSession, ResponseListener<Object> listener) {
        if (launchSession == null) {
            MediaControl.fail(listener, new ServiceCommandError(400, "No launch session to close"));
            return;
        }
        launchSession.close(listener);
    }

    private void launch(final MediaInfo mediaInfo, String capability, final boolean timed, final boolean loop,
                        final LaunchListener listener) {
        if (!device.isConnected()) {
            MediaControl.fail(listener, new ServiceCommandError(503, "The TV is not connected"));
            return;
        }
        if (!device.hasCapability(capability)) {
            MediaControl.fail(listener, new ServiceCommandError(501, "The TV has no " + capability));
            return;
        }
        if (mediaInfo == null || mediaInfo.getUrl() == null || mediaInfo.getMimeType() == null) {
            MediaControl.fail(listener, new ServiceCommandError(400, "No media URL or MIME type given"));
            return;
        }
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(mediaInfo, timed, loop, listener);
            }
        }, "castsdk-tv-fetch");
        fetch.setDaemon(true);
        fetch.start();
    }

    private void fetch(MediaInfo mediaInfo, boolean timed, boolean loop, final LaunchListener listener) {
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
            String served = connection.getContentType();
            if (!sameType(served, mediaInfo.getMimeType())) {
                connection.disconnect();
                MediaControl.fail(listener, new ServiceCommandError(415, "The TV was told " + mediaInfo.getMimeType()
                        + " but " + url + " is served as " + served));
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
        long durationMs = size * 1000 / Math.max(1L, Long.getLong("castsdk.bytesPerSecond", 16000L));
        lastUrl = url;
        lastMimeType = mediaInfo.getMimeType();
        LaunchSession session = control.load(timed, durationMs, loop);
        MediaControl.succeed(listener, new MediaLaunchObject(session, control));
    }

    private static boolean sameType(String served, String given) {
        if (served == null) {
            return false;
        }
        int semicolon = served.indexOf(';');
        String base = (semicolon < 0 ? served : served.substring(0, semicolon)).trim();
        return canonical(base).equals(canonical(given.trim()));
    }

    private static String canonical(String type) {
        String t = type.toLowerCase(Locale.ROOT);
        switch (t) {
            case "audio/mp3":
            case "audio/x-mp3":
            case "audio/mpeg3":
                return "audio/mpeg";
            case "image/jpg":
            case "image/pjpeg":
                return "image/jpeg";
            default:
                return t;
        }
    }
}
