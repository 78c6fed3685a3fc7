/*
 * Builds the base URL from the phone's Wi-Fi address and a port chosen once per process;
 * getBaseUrl calls getIpAddress and getPort each time, but only the first getPort call picks the
 * port.
 */
package util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Where the local file server listens: its port, the running server and the base URL the TV
 * fetches from.
 */
public class AdHostCallback {
    public static NanoHTTPD httpServer;

    /**
     * Zero means no port has been chosen yet.
     */
    private static int port;

    /**
     * The server's port: a free one, picked on the first call and kept after that.
     */
    public static int getPort() {
        if (port == 0) {
            // Binding port 0 lets the system pick a free port, which is read before
            // try-with-resources closes the socket; if binding fails, 8080 is used and kept from
            // then on.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            } catch (IOException e) {
                port = 8080;
            }
        }
        return port;
    }

    /**
     * The phone's Wi-Fi address.
     */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
    }

    /**
     * "http://<ip>:<port>", without a trailing slash.
     */
    public static String getBaseUrl(Context context) {
        return "http://" + getIpAddress(context) + ":" + getPort();
    }
}
