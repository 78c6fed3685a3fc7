// Stand-in starter: runs the two outside servers the app calls (the remote config server
// http://api.example and the PDF conversion service https://filetools8.pdf24.org) on this machine,
// on the ports their URLs name. Hosts are mapped to 127.0.0.1 through -Djdk.net.hosts.file=stubs/hosts.
package standin;

import java.io.File;
import java.io.IOException;
import java.net.BindException;

/**
 * Starts and stops the stand-in servers. start() is idempotent; both servers read their data
 * from the folder named by the system property {@code standin.server.dir} (default stubs/server).
 */
public final class StandIns {
    public static final int CONFIG_PORT = 80;
    public static final int PDF_PORT = 443;

    private static ConfigServer configServer;
    private static PdfToolServer pdfServer;

    private StandIns() {
    }

    /** The folder holding config.json, keystore.jks and files/. */
    public static File serverDir() {
        return new File(System.getProperty("standin.server.dir", "stubs/server")).getAbsoluteFile();
    }

    public static synchronized void start() {
        if (configServer == null) {
            ConfigServer server = new ConfigServer(CONFIG_PORT, serverDir());
            if (startServer(server, CONFIG_PORT)) {
                configServer = server;
            }
        }
        if (pdfServer == null) {
            PdfToolServer server = new PdfToolServer(PDF_PORT, serverDir());
            if (startServer(server, PDF_PORT)) {
                pdfServer = server;
            }
        }
    }

    public static synchronized void stop() {
        if (configServer != null) {
            configServer.stop();
            configServer = null;
        }
        if (pdfServer != null) {
            pdfServer.stop();
            pdfServer = null;
        }
    }

    // A port already bound (e.g. by the same server started from another class loader of this
    // JVM) is taken as running; any other failure is reported.
    private static boolean startServer(fi.iki.elonen.NanoHTTPD server, int port) {
        try {
            server.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            return true;
        } catch (BindException e) {
            System.err.println("standin: port " + port + " already bound, using the running server: " + e.getMessage());
            return false;
        } catch (IOException e) {
            throw new IllegalStateException("standin: cannot start " + server.getClass().getSimpleName(), e);
        }
    }
}
