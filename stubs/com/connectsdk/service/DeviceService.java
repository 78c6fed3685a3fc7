// Stand-in for the Cast SDK's DeviceService (the SDK is not served): the TV's casting service, handed to
// onPairingRequired with the kind of pairing it asks for; plain replacement so the app's code runs.
package com.connectsdk.service;

public class DeviceService {
    public enum PairingType {
        NONE,
        FIRST_SCREEN,
        PIN_CODE,
        MIXED
    }

    private final String serviceName;

    public DeviceService(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public String toString() {
        return serviceName;
    }
}
