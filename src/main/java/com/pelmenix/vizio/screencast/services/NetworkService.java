/*
 * Reports the current connection type once per start: it broadcasts the action
 * "net_connectivity_local_check", limited to this app's package, with status 2 for Wi-Fi and
 * status 4 for any other network or for no network, then stops itself for that start id.
 * ConnectionService's receiver treats every status except 2 as a lost connection.
 */
package com.pelmenix.vizio.screencast.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

public class NetworkService extends Service {
    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns null.
        return null;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        int status;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the path after this
        // block reports that case as 4.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                status = 2;
            } else {
                status = 4;
            }
            Intent statusIntent = new Intent();
            statusIntent.setAction("net_connectivity_local_check");
            statusIntent.setPackage(getPackageName());
            statusIntent.putExtra("status", status);
            sendBroadcast(statusIntent);
            // One report per start: the job starts the service again for the next one.
            stopSelf(startId);
            // START_STICKY lets the system recreate the service if its process is killed while a
            // start is still pending.
            return Service.START_STICKY;
        }
        status = 4;
        Intent statusIntent = new Intent();
        statusIntent.setAction("net_connectivity_local_check");
        statusIntent.setPackage(getPackageName());
        statusIntent.putExtra("status", status);
        sendBroadcast(statusIntent);
        stopSelf(startId);
        return Service.START_STICKY;
    }
}
