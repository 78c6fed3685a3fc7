// Stand-in for the Cast SDK's DiscoveryManager (the SDK is not served): the device search. Plain
// replacement so the app's code runs; it finds no TV by itself but reports the TVs a setting names.
//
// Setting (JVM system properties, read again on every start()):
//   castsdk.devices       TV entries separated by ';' or line breaks
//   castsdk.devices.file  path of a UTF-8 file with one TV entry a line ('#' starts a comment line)
// Both may be set; an entry from either counts (the first entry for an IP address wins). One TV entry:
//   name|ip|pairing|pin|services|capabilities
//   name          friendly name (required)
//   ip            IP address the TV reports (required; it is only a label, nothing connects to it)
//   pairing       NONE, FIRST_SCREEN, PIN_CODE or MIXED (empty or left out: NONE)
//   pin           PIN_CODE/MIXED: the PIN that sendPairingKey must give; FIRST_SCREEN: "reject" makes
//                 the TV's viewer refuse the prompt, anything else accepts it
//   services      connected service names (empty or left out: "DLNA")
//   capabilities  comma-separated capability names (empty or left out: DEFAULT_CAPABILITIES)
// e.g. -Dcastsdk.devices='LG TV|192.0.2.10|PIN_CODE|1234;Kitchen|192.0.2.11||'
// start() reports every TV of the setting through onDeviceAdded (TVs already known keep their object),
// onDeviceRemoved (once) for a TV no longer named, and onDiscoveryFailed for an entry or file it cannot read.
// Reports arrive on the main looper, and only while the search runs (start() until onDestroy()).
package com.castsdk.discovery;

import android.os.Handler;
import android.os.Looper;

import com.castsdk.device.ConnectableDevice;
import com.castsdk.service.DeviceService;
import com.castsdk.service.command.ServiceCommandError;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager {
    public static final String DEVICES_PROPERTY = "castsdk.devices";
    public static final String DEVICES_FILE_PROPERTY = "castsdk.devices.file";
    public static final List<String> DEFAULT_CAPABILITIES = Collections.unmodifiableList(Arrays.asList(
            "MediaPlayer.Display.Image", "MediaPlayer.Play.Video", "MediaPlayer.Play.Audio", "MediaPlayer.Close",
            "MediaControl.Play", "MediaControl.Pause", "MediaControl.Seek", "MediaControl.Rewind",
            "MediaControl.FastForward", "MediaControl.Position", "MediaControl.Duration",
            "MediaControl.PlayState.Subscribe"));

    private static DiscoveryManager instance;

    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, ConnectableDevice> devices = new LinkedHashMap<>();
    private final Map<String, String> entries = new LinkedHashMap<>();
    private final List<ConnectableDevice> unreportedRemovals = new ArrayList<>();
    private volatile boolean running;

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
        final List<ConnectableDevice> found = new ArrayList<>();
        final List<ServiceCommandError> errors = new ArrayList<>();
        scan(found, errors);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                List<ConnectableDevice> removed;
                synchronized (DiscoveryManager.this) {
                    removed = new ArrayList<>(unreportedRemovals);
                    unreportedRemovals.clear();
                }
                for (DiscoveryManagerListener listener : listeners) {
                    for (ConnectableDevice device : removed) {
                        listener.onDeviceRemoved(DiscoveryManager.this, device);
                    }
                    for (ConnectableDevice device : found) {
                        listener.onDeviceAdded(DiscoveryManager.this, device);
                    }
                    for (ServiceCommandError error : errors) {
                        listener.onDiscoveryFailed(DiscoveryManager.this, error);
                    }
                }
            }
        });
    }

    /** Ends the search; reports still on their way are dropped. */
    public void onDestroy() {
        running = false;
    }

    private synchronized void scan(List<ConnectableDevice> found, List<ServiceCommandError> errors) {
        List<String> lines = new ArrayList<>();
        String inline = System.getProperty(DEVICES_PROPERTY);
        if (inline != null) {
            lines.addAll(Arrays.asList(inline.split("[;\\r\\n]")));
        }
        String file = System.getProperty(DEVICES_FILE_PROPERTY);
        if (file != null && !file.trim().isEmpty()) {
            try {
                lines.addAll(Files.readAllLines(Paths.get(file.trim()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                errors.add(new ServiceCommandError(500, "Cannot read the TV list " + file + ": " + e));
            }
        }
        Map<String, ConnectableDevice> now = new LinkedHashMap<>();
        Map<String, String> nowEntries = new LinkedHashMap<>();
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] field = line.split("\\|", -1);
            String name = field[0].trim();
            String ip = field.length > 1 ? field[1].trim() : "";
            if (name.isEmpty() || ip.isEmpty()) {
                errors.add(new ServiceCommandError(400, "TV entry without name or IP address: " + line));
                continue;
            }
            if (now.containsKey(ip)) {
                continue;
            }
            String kind = field.length > 2 ? field[2].trim().toUpperCase(Locale.ROOT) : "";
            DeviceService.PairingType pairingType;
            try {
                pairingType = kind.isEmpty() ? DeviceService.PairingType.NONE : DeviceService.PairingType.valueOf(kind);
            } catch (IllegalArgumentException e) {
                errors.add(new ServiceCommandError(400, "Unknown pairing kind in TV entry: " + line));
                continue;
            }
            String pin = field.length > 3 ? field[3].trim() : "";
            String services = field.length > 4 && !field[4].trim().isEmpty() ? field[4].trim() : "DLNA";
            List<String> capabilities = new ArrayList<>();
            if (field.length > 5 && !field[5].trim().isEmpty()) {
                for (String capability : field[5].split(",")) {
                    if (!capability.trim().isEmpty()) {
                        capabilities.add(capability.trim());
                    }
                }
            } else {
                capabilities.addAll(DEFAULT_CAPABILITIES);
            }
            ConnectableDevice device = devices.get(ip);
            if (device == null || !line.equals(entries.get(ip))) {
                if (device != null) {
                    unreportedRemovals.add(device);
                }
                device = new ConnectableDevice(name, ip, pairingType, pin, services, capabilities);
            }
            found.add(device);
            now.put(ip, device);
            nowEntries.put(ip, line);
        }
        for (Map.Entry<String, ConnectableDevice> known : devices.entrySet()) {
            if (!now.containsKey(known.getKey())) {
                unreportedRemovals.add(known.getValue());
            }
        }
        devices.clear();
        devices.putAll(now);
        entries.clear();
        entries.putAll(nowEntries);
    }
}
