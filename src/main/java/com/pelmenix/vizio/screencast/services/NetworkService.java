package com.pelmenix.vizio.screencast.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

/**
 * Reports the current network as a package-scoped "net_connectivity_local_check" broadcast: status
 * 2 for Wi-Fi (type 1), and 4 for any other network or none.
 */
public class NetworkService extends Service {
    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int i, int i2) {
        int i3;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        if (mWifi != null) {
            if (mWifi.getType() == 1) {
                i3 = 2;
            } else {
                i3 = 4;
            }
            Intent i1 = new Intent();
            i1.setAction("net_connectivity_local_check");
            i1.setPackage(getPackageName());
            i1.putExtra("status", i3);
            sendBroadcast(i1);
            // One report per start: the job starts the service again for the next one.
            stopSelf(i2);
            // START_STICKY has the system recreate the service after it is killed.
            return Service.START_STICKY;
        }
        // No active network reports the same 4 as a non-Wi-Fi network, so the status alone cannot
        // tell the two apart.
        i3 = 4;
        Intent i1 = new Intent();
        i1.setAction("net_connectivity_local_check");
        i1.setPackage(getPackageName());
        i1.putExtra("status", i3);
        sendBroadcast(i1);
        stopSelf(i2);
        return Service.START_STICKY;
    }
}
