/*
 * An immutable pair set once in the constructor, so a subscriber to the sticky event sees the same
 * device and flag however late it registers.
 */
package model;

import com.connectsdk.device.ConnectableDevice;

/**
 * Posted (sticky) on the EventBus when a device is chosen; navigate tells the receiver to go on
 * to the media screen.
 */
public class ConnectableDeviceEvent {
    public final ConnectableDevice device;
    public final boolean navigate;

    public ConnectableDeviceEvent(ConnectableDevice device, boolean navigate) {
        this.device = device;
        this.navigate = navigate;
    }
}
