// Stand-in for the Cast SDK's ConnectableDevice (the SDK is not served): one TV found on the network,
// as the setting read by DiscoveryManager describes it (name, IP address, pairing kind, PIN), a DLNA TV
// with the media capabilities the app asks about. Plain replacement so the app's code runs: connect()
// makes the TV ready at once, or asks for pairing first (FIRST_SCREEN: the TV's viewer accepts on the
// TV after FIRST_SCREEN_ANSWER_MS; PIN_CODE/MIXED: the TV waits for sendPairingKey and accepts only the
// setting's PIN). Listener callbacks arrive on the main looper.
package com.connectsdk.device;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.command.ServiceCommandError;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {
    /** How long the TV's viewer takes to answer a FIRST_SCREEN pairing prompt, in ms. */
    public static final long FIRST_SCREEN_ANSWER_MS = 1000;
    private static final String SERVICE_NAME = "DLNA";
    private static final List<String> CAPABILITIES = Arrays.asList("MediaPlayer.Display.Image",
            "MediaPlayer.Play.Video", "MediaPlayer.Play.Audio", "MediaControl.Position", "MediaControl.Duration");

    private final String friendlyName;
    private final String ipAddress;
    private final DeviceService.PairingType pairingType;
    private final String pin;
    private final DeviceService service = new DeviceService(SERVICE_NAME);
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private final MediaControl mediaControl = new MediaControl(this);
    private final MediaPlayer mediaPlayer = new MediaPlayer(this, mediaControl);
    private boolean connected;
    private boolean pairing;

    public ConnectableDevice(String friendlyName, String ipAddress, DeviceService.PairingType pairingType, String pin) {
        this.friendlyName = friendlyName;
        this.ipAddress = ipAddress;
        this.pairingType = pairingType;
        this.pin = pin;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Always DLNA here, even before connecting; the Connect SDK builds this from the names of the
     * device's services.
     */
    public String getConnectedServiceNames() {
        return SERVICE_NAME;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * A fixed list here; the Connect SDK asks each of the device's services whether it supports
     * the capability.
     */
    public boolean hasCapability(String capability) {
        return CAPABILITIES.contains(capability);
    }

    public <T> T getCapability(Class<T> capabilityClass) {
        if (capabilityClass == MediaPlayer.class) {
            return capabilityClass.cast(mediaPlayer);
        }
        if (capabilityClass == MediaControl.class) {
            return capabilityClass.cast(mediaControl);
        }
        return null;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public void connect() {
        boolean ready;
        synchronized (this) {
            ready = connected || pairingType == DeviceService.PairingType.NONE;
            connected = ready;
            pairing = !ready;
        }
        if (ready) {
            notifyReady();
            return;
        }
        post(new Event() {
            @Override
            public void deliver(ConnectableDeviceListener listener) {
                listener.onPairingRequired(ConnectableDevice.this, service, pairingType);
            }
        });
        if (pairingType == DeviceService.PairingType.FIRST_SCREEN) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    answerPairing(true);
                }
            }, FIRST_SCREEN_ANSWER_MS);
        }
    }

    /** The PIN the user typed; the TV accepts it only while it waits for one and only if it is the setting's PIN. */
    public void sendPairingKey(String pairingKey) {
        synchronized (this) {
            if (!pairing || pairingType == DeviceService.PairingType.FIRST_SCREEN) {
                return;
            }
        }
        answerPairing(pin != null && pin.equals(pairingKey));
    }

    public void disconnect() {
        synchronized (this) {
            connected = false;
            pairing = false;
        }
        mediaControl.unload();
        post(new Event() {
            @Override
            public void deliver(ConnectableDeviceListener listener) {
                listener.onDeviceDisconnected(ConnectableDevice.this);
            }
        });
    }

    @Override
    public String toString() {
        return friendlyName + " (" + ipAddress + ")";
    }

    private void answerPairing(boolean accepted) {
        synchronized (this) {
            if (!pairing) {
                return;
            }
            pairing = false;
            connected = accepted;
        }
        if (accepted) {
            notifyReady();
        } else {
            final ServiceCommandError error = new ServiceCommandError(401, "The TV refused the pairing");
            post(new Event() {
                @Override
                public void deliver(ConnectableDeviceListener listener) {
                    listener.onConnectionFailed(ConnectableDevice.this, error);
                }
            });
        }
    }

    private void notifyReady() {
        post(new Event() {
            @Override
            public void deliver(ConnectableDeviceListener listener) {
                listener.onDeviceReady(ConnectableDevice.this);
            }
        });
    }

    private interface Event {
        void deliver(ConnectableDeviceListener listener);
    }

    private void post(final Event event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectableDeviceListener listener : listeners) {
                    event.deliver(listener);
                }
            }
        });
    }
}
