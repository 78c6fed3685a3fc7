/*
 * Runs one HTTP call with OkHttp on an AsyncTask worker thread and reports the outcome to a
 * Listener. doInBackground asks the listener for the body and headers, sends the request with a
 * new client, and keeps the status and error text in fields. onPostExecute then picks the success
 * or the error callbacks by whether the result is null. An AsyncTask can be executed only once, so
 * each request needs a new task.
 */
package app.upload;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to the conversion service: POSTs the listener's body when it has one, else GETs.
 * The listener hears onResponse then onComplete, or onError / onCancelled, on the main thread.
 */
public class RequestTask extends AsyncTask<Void, Void, String> {
    public final Context context;
    public final int requestCode;
    public final String url;
    public final Listener listener;

    /**
     * Stays -1 when no response arrives, as on a connection failure, so onError then gets -1 along
     * with the exception message.
     */
    public int httpStatus = -1;
    public String errorMessage = "";

    public RequestTask(Context context, int requestCode, String url, Listener listener) {
        this.context = context;
        this.requestCode = requestCode;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // getBody and getHeaders are called on the worker thread, not the main thread.
            RequestBody body = listener.getBody();
            if (body != null) {
                requestBuilder.post(body);
            } else {
                requestBuilder.get();
            }
            HashMap<String, String> headers = listener.getHeaders();
            if (headers != null) {
                for (String name : headers.keySet()) {
                    String value = headers.get(name);
                    // Null values are skipped, and header() replaces any earlier value with the
                    // same name.
                    if (value != null) {
                        requestBuilder.header(name, value);
                    }
                }
            }
            // A new client for each task. The 3-minute read and write limits allow slow transfers,
            // while connecting may take at most 30 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .hostnameVerifier(new DefaultHostnameVerifier(this))
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();
            Response response = client.newCall(requestBuilder.build()).execute();
            httpStatus = response.code();
            // The body is read before the success check, so an HTTP error still consumes it. A
            // success with no body yields an empty string rather than null.
            String result = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                errorMessage = response.message();
                return null;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = String.valueOf(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Only null leads to onError, so an empty success body still reaches onResponse and then
        // onComplete.
        if (result != null) {
            listener.onResponse(result);
            listener.onComplete();
        } else {
            listener.onError(errorMessage, httpStatus);
        }
    }

    @Override
    protected void onCancelled() {
        listener.onCancelled();
    }

    public interface Listener {
        void onResponse(String result);

        void onComplete();

        void onCancelled();

        void onError(String errorMessage, int errorCode);

        HashMap<String, String> getHeaders();

        RequestBody getBody();
    }
}
