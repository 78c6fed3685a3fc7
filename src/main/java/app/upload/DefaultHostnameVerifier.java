/*
 * Hostname verifier that fetches the platform's default HttpsURLConnection verifier on each call
 * and returns its verdict for the given host and TLS session.
 */
package app.upload;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DefaultHostnameVerifier implements HostnameVerifier {

    public DefaultHostnameVerifier(RequestTask task) {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        return hv.verify(hostname, session);
    }
}
