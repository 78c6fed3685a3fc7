// Stand-in for the Cast SDK's MediaControl (the SDK is not served): the transport of the media the TV is
// playing (play, pause, seek, rewind, fast forward, position, duration, play-state subscription), kept
// as the TV's own state; plain replacement so the app's code runs. Answers arrive on the main looper.
// Play time runs on SystemClock.uptimeMillis(), so a test that advances the main looper's clock
// advances the position too.
package com.connectsdk.service.capability;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.sessions.LaunchSession;

import org.json.JSONException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In the SDK, MediaControl is an interface that each TV service implements by sending commands to
 * the device. This stub is a class that keeps play state, position and duration itself, and it has
 * no stop, next or previous.
 */
public class MediaControl {
    public enum PlayStateStatus {
        Unknown,
        Idle,
        Playing,
        Paused,
        Buffering,
        Finished
    }

    public interface PlayStateListener extends ResponseListener<PlayStateStatus> {
    }

    public interface PositionListener extends ResponseListener<Long> {
    }

    public interface DurationListener extends ResponseListener<Long> {
    }

    /** How far rewind and fastForward move the position, in ms. */
    public static final long SKIP_MS = 10000;

    private final ConnectableDevice device;
    private final List<PlayStateListener> subscribers = new CopyOnWriteArrayList<>();
    private LaunchSession session;
    private PlayStateStatus state = PlayStateStatus.Idle;
    private boolean timed;
    private long duration;
    private long position;
    private long since;
    private int epoch;

    public MediaControl(ConnectableDevice device) {
        this.device = device;
    }

    /** The TV's current play state (Idle when nothing is loaded). */
    public synchronized PlayStateStatus getPlayState() {
        // The SDK's getPlayState takes a PlayStateListener and answers later. Here the state is
        // returned at once, with no check for a connection or for loaded media.
        return state;
    }

    public void play(ResponseListener<Object> listener) throws JSONException {
        synchronized (this) {
            ServiceCommandError error = checkLoaded();
            if (error != null) {
                fail(listener, error);
                return;
            }
            if (state == PlayStateStatus.Finished) {
                position = 0;
            }
            if (state != PlayStateStatus.Playing) {
                position = currentPosition();
                since = SystemClock.uptimeMillis();
                changeState(PlayStateStatus.Playing);
            }
        }
        succeed(listener, null);
    }

    public void pause(ResponseListener<Object> listener) throws JSONException {
        synchronized (this) {
            ServiceCommandError error = checkLoaded();
            if (error != null) {
                fail(listener, error);
                return;
            }
            if (state == PlayStateStatus.Playing) {
                position = currentPosition();
                changeState(PlayStateStatus.Paused);
            }
        }
        succeed(listener, null);
    }

    public void seek(long positionMs, ResponseListener<Object> listener) throws JSONException {
        moveTo(positionMs, false, listener);
    }

    public void rewind(ResponseListener<Object> listener) throws JSONException {
        moveTo(-SKIP_MS, true, listener);
    }

    public void fastForward(ResponseListener<Object> listener) throws JSONException {
        moveTo(SKIP_MS, true, listener);
    }

    public void getPosition(PositionListener listener) throws JSONException {
        long answer;
        synchronized (this) {
            ServiceCommandError error = checkLoaded();
            if (error != null) {
                fail(listener, error);
                return;
            }
            answer = currentPosition();
        }
        succeed(listener, answer);
    }

    public void getDuration(DurationListener listener) throws JSONException {
        long answer;
        synchronized (this) {
            ServiceCommandError error = checkLoaded();
            if (error != null) {
                fail(listener, error);
                return;
            }
            answer = duration;
        }
        succeed(listener, answer);
    }

    /** Reports the current state at once, then every change until this launch ends. */
    public void subscribePlayState(PlayStateListener listener) throws JSONException {
        PlayStateStatus current;
        synchronized (this) {
            ServiceCommandError error = checkLoaded();
            if (error != null) {
                fail(listener, error);
                return;
            }
            // The SDK's subscribePlayState returns a ServiceSubscription the caller can
            // unsubscribe with. Here nothing is returned, so a listener stays until load or unload
            // clears the list.
            subscribers.add(listener);
            current = state;
        }
        succeed(listener, current);
    }

    /**
     * Called by the TV's MediaPlayer once it has fetched new media: a new launch replaces the old one
     * (whose subscribers are dropped). Timed media (video, audio) runs for durationMs and then
     * finishes; an image just stays on screen.
     */
    synchronized LaunchSession load(boolean timed, long durationMs) {
        subscribers.clear();
        this.session = new LaunchSession(this);
        this.timed = timed;
        this.duration = timed ? durationMs : 0;
        this.position = 0;
        this.since = SystemClock.uptimeMillis();
        changeState(PlayStateStatus.Playing);
        return session;
    }

    /** Ends the given launch if it is still the TV's current one. */
    public void close(LaunchSession launchSession, ResponseListener<Object> listener) {
        synchronized (this) {
            if (launchSession != null && launchSession == session) {
                unload();
            }
        }
        succeed(listener, null);
    }

    /** Drops whatever is playing, as when the TV's connection ends. */
    public synchronized void unload() {
        if (session == null) {
            return;
        }
        position = 0;
        changeState(PlayStateStatus.Idle);
        subscribers.clear();
        session = null;
    }

    private void moveTo(long value, boolean relative, ResponseListener<Object> listener) {
        synchronized (this) {
            ServiceCommandError error = checkLoaded();
            if (error == null && !timed) {
                error = new ServiceCommandError(400, "The media on the TV has no timeline");
            }
            if (error != null) {
                fail(listener, error);
                return;
            }
            long target = relative ? currentPosition() + value : value;
            position = Math.max(0, Math.min(duration, target));
            since = SystemClock.uptimeMillis();
            if (state == PlayStateStatus.Finished && position < duration) {
                changeState(PlayStateStatus.Paused);
            } else if (state == PlayStateStatus.Playing) {
                epoch++;
                scheduleEnd();
            }
        }
        succeed(listener, null);
    }

    private ServiceCommandError checkLoaded() {
        if (!device.isConnected()) {
            return new ServiceCommandError(503, "The TV is not connected");
        }
        if (session == null) {
            return new ServiceCommandError(404, "No media is loaded on the TV");
        }
        return null;
    }

    private long currentPosition() {
        if (state != PlayStateStatus.Playing || !timed) {
            return position;
        }
        return Math.min(duration, position + SystemClock.uptimeMillis() - since);
    }

    private void changeState(PlayStateStatus newState) {
        state = newState;
        epoch++;
        for (final PlayStateListener subscriber : subscribers) {
            succeed(subscriber, newState);
        }
        if (newState == PlayStateStatus.Playing) {
            scheduleEnd();
        }
    }

    private void scheduleEnd() {
        if (!timed) {
            return;
        }
        final int expected = epoch;
        long left = duration - currentPosition();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                reachEnd(expected);
            }
        }, Math.max(0, left));
    }

    private synchronized void reachEnd(int expected) {
        if (expected != epoch || state != PlayStateStatus.Playing) {
            return;
        }
        if (currentPosition() < duration) {
            scheduleEnd();
        } else {
            position = duration;
            changeState(PlayStateStatus.Finished);
        }
    }

    static <T> void succeed(final ResponseListener<T> listener, final T value) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(value);
            }
        });
    }

    static void fail(final ResponseListener<?> listener, final ServiceCommandError error) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
