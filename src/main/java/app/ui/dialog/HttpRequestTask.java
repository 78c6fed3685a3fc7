/*
 * Runs one HTTP request through OkHttp and reports the outcome to a RequestCallback in three
 * steps. onPreExecute announces the start, doInBackground builds and runs the request and hands
 * the raw body to the callback, and onPostExecute turns the stored outcome into onSuccess or
 * onError. The steps pass results only through the resultCode, errorMessage and httpStatus fields,
 * because doInBackground always returns -1. The callback supplies the body and headers, so it also
 * decides between GET and POST.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;

import ads.MediaUtils;
import app.httpserver.AsyncTaskCoroutine;

import com.pelmenix.vizio.screencast.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class HttpRequestTask extends AsyncTaskCoroutine<Object, Object> {

    public final String url;

    public final RequestCallback callback;

    public final Context context;

    /**
     * 1 after the callback accepted a body, 0 for any failure; it starts at 0, so an early return
     * also counts as failure.
     */
    public int resultCode;

    /**
     * Text passed to onError; it stays empty when no request is attempted, for example with a null
     * URL.
     */
    public String errorMessage = "";

    /**
     * Status of the network response, or -1 when no response arrived, as after a timeout or an
     * invalid URL.
     */
    public int httpStatus = -1;

    /**
     * Checked in onPostExecute; callbacks are skipped once this reference has been cleared.
     */
    public WeakReference<Context> contextRef;

    public HashMap<String, String> requestHeaders;

    public HttpRequestTask(Context context, int requestCode, String url, View view, RequestCallback requestCallback) {
        this.context = context;
        this.url = url;
        this.callback = requestCallback;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void onPreExecute() {
        // Runs before the request is built, so the callback hears onStart before it is asked for a
        // body.
        RequestCallback requestCallback = this.callback;
        if (requestCallback != null) {
            requestCallback.onStart();
        }
    }

    @Override
    public Object doInBackground(Object... params) {
        String message;
        // A URL without "http" in it ends the task with no request; onPostExecute then reports
        // onError with an empty message and status -1.
        if (this.url == null || !this.url.contains("http")) {
            return -1;
        }
        RequestCallback requestCallback = this.callback;
        RequestBody requestBody = null;
        if (requestCallback != null) {
            requestBody = requestCallback.buildRequestBody();
        }
        RequestCallback requestCallback2 = this.callback;
        if (requestCallback2 != null) {
            this.requestHeaders = requestCallback2.getRequestHeaders();
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(this.url);
        // A null body makes this a GET, otherwise a POST; OkHttp rejects a GET that carries a
        // body, so the two choices are tied together.
        requestBuilder.method(requestBody == null ? "GET" : "POST", requestBody);
        if (this.requestHeaders != null) {
            for (String name : this.requestHeaders.keySet()) {
                String value = this.requestHeaders.get(name);
                // Headers with a null value are skipped; header() replaces any earlier value under
                // the same name.
                if (value != null) {
                    requestBuilder.header(name, value);
                }
            }
        }
        Request request = requestBuilder.build();
        // Connection specs are offered in this order: a MODERN_TLS copy narrowed to TLS 1.2, 1.1
        // and 1.0 and six ECDHE suites, then plain MODERN_TLS, then CLEARTEXT, without which
        // OkHttp refuses plain http URLs.
        ConnectionSpec baseSpec = ConnectionSpec.MODERN_TLS;
        ArrayList arrayList = new ArrayList();
        ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(baseSpec);
        specBuilder.supportsTlsExtensions(true);
        specBuilder.tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0);
        specBuilder.cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA);
        arrayList.add(specBuilder.build());
        arrayList.addAll(Arrays.asList(baseSpec, ConnectionSpec.CLEARTEXT));
        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // Delegates every host check to the platform's default HttpsURLConnection verifier.
            clientBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            clientBuilder.connectionSpecs(arrayList);
            // Connecting gives up after 5 seconds, while reading and writing each allow up to 3
            // minutes; a timeout surfaces as an exception in the catch block.
            clientBuilder.connectTimeout(5L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(3L, TimeUnit.MINUTES);
            clientBuilder.writeTimeout(3L, TimeUnit.MINUTES);
            Call call = clientBuilder.build().newCall(request);
            // Blocks until the response headers arrive or a timeout or I/O error throws.
            Response response = call.execute();
            // A response with no network part or no body counts as failure; as in every failure
            // branch, the error text depends on whether the device reports network connectivity.
            if (response.networkResponse() == null || response.body() == null) {
                this.resultCode = 0;
                if (!MediaUtils.isNetworkAvailable(this.context)) {
                    message = this.context.getString(R.string.str_error_no_internet_connection);
                    this.errorMessage = message;
                    return -1;
                }
                message = this.context.getString(R.string.str_error_unknown);
                this.errorMessage = message;
                return -1;
            }
            this.httpStatus = response.networkResponse().code();
            String.valueOf(this.httpStatus);
            // Only 200 and 401 go on to read the body, so a 401 body is still handed to onResult.
            // Any other status, such as 500, closes the response and reports the server-error text
            // with httpStatus 500.
            if (this.httpStatus != 200 && this.httpStatus != 401) {
                response.close();
                this.resultCode = 0;
                if (!MediaUtils.isNetworkAvailable(this.context)) {
                    message = this.context.getString(R.string.str_error_no_internet_connection);
                    this.errorMessage = message;
                    return -1;
                }
                message = this.context.getString(R.string.str_error_internal_server_error);
                this.errorMessage = message;
                return -1;
            }
            // string() reads the whole body and closes it, which also releases the response.
            String body = response.body().string();
            if (body.equalsIgnoreCase("")) {
                this.resultCode = 0;
                if (MediaUtils.isNetworkAvailable(this.context)) {
                    message = this.context.getString(R.string.str_error_unknown);
                    this.errorMessage = message;
                    return -1;
                }
                message = this.context.getString(R.string.str_error_no_internet_connection);
                this.errorMessage = message;
                return -1;
            }
            RequestCallback requestCallback3 = this.callback;
            if (requestCallback3 != null) {
                // onResult gets the raw body during the background step; if it throws, for example
                // a JSONException while parsing, the catch block turns that into a failure, with
                // httpStatus still holding the received status.
                requestCallback3.onResult(body);
                this.resultCode = 1;
                return -1;
            }
            this.resultCode = 0;
            if (!MediaUtils.isNetworkAvailable(this.context)) {
                message = this.context.getString(R.string.str_error_no_internet_connection);
                this.errorMessage = message;
                return -1;
            }
            message = this.context.getString(R.string.str_error_internal_server_error);
            this.errorMessage = message;
            return -1;
        } catch (Exception e) {
            this.resultCode = 0;
            e.printStackTrace();
            String.valueOf(e);
            if (!MediaUtils.isNetworkAvailable(this.context)) {
                message = this.context.getString(R.string.str_error_no_internet_connection);
                this.errorMessage = message;
                return -1;
            }
            message = this.context.getString(R.string.str_error_internal_server_error);
            this.errorMessage = message;
            return -1;
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        RequestCallback requestCallback;
        // Nothing is delivered once the context reference is cleared or when no callback was
        // given.
        if (this.contextRef.get() != null && (requestCallback = this.callback) != null) {
            int i = this.resultCode;
            if (i == 1) {
                requestCallback.onSuccess();
            } else if (i == 0) {
                requestCallback.onError(this.errorMessage, this.httpStatus);
            } else {
                this.errorMessage = this.context.getString(R.string.str_error_unknown);
                this.callback.onError(this.errorMessage, this.httpStatus);
            }
        }
    }

    /**
     * Supplies the request and receives the outcome: a null from buildRequestBody selects GET,
     * getRequestHeaders may return null for no extra headers, and onResult receives the body
     * before onSuccess or onError runs.
     */
    public interface RequestCallback extends RequestHeadersSource {
        RequestBody buildRequestBody();

        HashMap<String, String> getRequestHeaders();

        void onError(String str, int i);

        void onResult(String str) throws JSONException;

        void onStart();

        void onSuccess();
    }
}
