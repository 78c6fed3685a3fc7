// Stand-in for the Cast SDK's DiscoveryManager (the SDK is not served): the device search. Plain
// replacement so the app's code runs; it finds no TV by itself but reports the TVs a setting names.
//
// Setting (JVM system property, read again on every start()):
//   connectsdk.devices  TV entries separated by ';' or line breaks
// One TV entry:
//   name|ip|pairing|pin
//   name     friendly name (required)
//   ip       IP address the TV reports (required; it is only a label, nothing connects to it)
//   pairing  NONE, FIRST_SCREEN, PIN_CODE or MIXED (empty or left out: NONE)
//   pin      PIN_CODE/MIXED: the PIN that sendPairingKey must give
// e.g. -Dconnectsdk.devices='LG TV|192.0.2.10|PIN_CODE|1234;Kitchen|192.0.2.11||'
// An entry without name or IP address, or with an unknown pairing kind, is left out; the first entry
// for an IP address wins. start() reports every TV of the setting through onDeviceAdded (TVs already
// known keep their object). Reports arrive on the main looper, and only while the search runs (start()
// until onDestroy()).
package com.connectsdk.discovery;

import android.os.Handler;
import android.os.Looper;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager {
    public static final String DEVICES_PROPERTY = "connectsdk.devices";

    private static DiscoveryManager instance;

    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, ConnectableDevice> devices = new HashMap<>();
    private volatile boolean running;

    /**
     * Created on first call here; the Connect SDK needs DiscoveryManager.init(Context) first and
     * throws an Error from getInstance otherwise.
     */
    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) {
            instance = new DiscoveryManager();
        }
        return instance;
    }

    public void addListener(DiscoveryManagerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        running = true;
        final List<ConnectableDevice> found = scan();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                for (DiscoveryManagerListener listener : listeners) {
                    for (ConnectableDevice device : found) {
                        listener.onDeviceAdded(DiscoveryManager.this, device);
                    }
                }
            }
        });
    }

    /** Ends the search; reports still on their way are dropped. */
    public void onDestroy() {
        running = false;
    }

    private synchronized List<ConnectableDevice> scan() {
        Map<String, ConnectableDevice> found = new LinkedHashMap<>();
        String setting = System.getProperty(DEVICES_PROPERTY, "");
        for (String entry : setting.split("[;\\r\\n]")) {
            String[] field = entry.trim().split("\\|", -1);
            String name = field[0].trim();
            String ip = field.length > 1 ? field[1].trim() : "";
            if (name.isEmpty() || ip.isEmpty() || found.containsKey(ip)) {
                continue;
            }
            String kind = field.length > 2 ? field[2].trim().toUpperCase(Locale.ROOT) : "";
            DeviceService.PairingType pairingType;
            try {
                pairingType = kind.isEmpty() ? DeviceService.PairingType.NONE : DeviceService.PairingType.valueOf(kind);
            } catch (IllegalArgumentException e) {
                continue;
            }
            ConnectableDevice device = devices.get(ip);
            if (device == null) {
                device = new ConnectableDevice(name, ip, pairingType, field.length > 3 ? field[3].trim() : "");
                devices.put(ip, device);
            }
            found.put(ip, device);
        }
        return new ArrayList<>(found.values());
    }
}
