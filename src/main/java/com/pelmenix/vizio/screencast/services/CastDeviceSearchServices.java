/*
 * Bound screens get the service object itself through LocalBinder.getService, a local in-process
 * binder. Its only work of its own is in onDestroy, where it detaches the held listener from the
 * shared DiscoveryManager singleton. A screen that sets discoveryManagerListener replaces the
 * earlier one, so only the latest listener is removed.
 */
package com.pelmenix.vizio.screencast.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;

/**
 * Started, then bound, by the screens that look for cast devices. It holds the discovery listener
 * the bound screen hands it; the screen adds that listener to DiscoveryManager and starts
 * discovery itself.
 */
public class CastDeviceSearchServices extends Service {
    public final IBinder binder = new LocalBinder();
    public DiscoveryManagerListener discoveryManagerListener;

    public class LocalBinder extends Binder {
        public CastDeviceSearchServices getService() {
            return CastDeviceSearchServices.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener handed over by the last bound screen stops getting discovery callbacks.
        if (discoveryManagerListener != null) {
            DiscoveryManager.getInstance().removeListener(discoveryManagerListener);
        }
    }
}
