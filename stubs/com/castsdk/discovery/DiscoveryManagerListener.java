// Stand-in for the Cast SDK's DiscoveryManagerListener (the SDK is not served): what a device search
// reports; plain replacement so the app's code runs.
package com.castsdk.discovery;

import com.castsdk.device.ConnectableDevice;
import com.castsdk.service.command.ServiceCommandError;

public interface DiscoveryManagerListener {
    void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device);

    void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device);

    void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device);

    void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error);
}
