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

import p7.b0_2;
import p7.c0_2;
import p7.g0_2;
import p7.g_2;
import p7.i_2;
import p7.v_2;
import p7.x_2;
import p7.y_2;
import q7.c_2;

public class HttpRequestTask extends AsyncTaskCoroutine<Object, Object> {

    public final String url;

    public final RequestCallback callback;

    public final Context context;

    public int resultCode;

    public String errorMessage = "";

    public int httpStatus = -1;

    public WeakReference<Context> contextRef;

    public HashMap<String, String> requestHeaders;

    public HttpRequestTask(Context context, int i, String url, View view, RequestCallback requestCallback) {
        this.context = context;
        this.url = url;
        this.callback = requestCallback;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void onPreExecute() {
        RequestCallback requestCallback = this.callback;
        if (requestCallback != null) {
            requestCallback.onStart();
        }
    }

    @Override
    public Object doInBackground(Object... objArr) {
        String message;
        if (this.url == null || !this.url.contains("http")) {
            return -1;
        }
        RequestCallback requestCallback = this.callback;
        if (requestCallback != null) {
            requestCallback.buildRequestBody();
        }
        RequestCallback requestCallback2 = this.callback;
        if (requestCallback2 != null) {
            this.requestHeaders = requestCallback2.getRequestHeaders();
        }
        y_2.a_2 requestBuilder = new y_2.a_2();
        requestBuilder.e(this.url);
        requestBuilder.b();
        if (this.requestHeaders != null) {
            for (String str : this.requestHeaders.keySet()) {
                String str2 = this.requestHeaders.get(str);
                if (str2 != null) {
                    requestBuilder.c(str, str2);
                }
            }
        }
        y_2 request = requestBuilder.a();
        i_2 baseSpec = i_2.e;
        ArrayList arrayList = new ArrayList();
        i_2.a_2 specBuilder = new i_2.a_2(baseSpec);
        specBuilder.c(true);
        specBuilder.e(g0_2.TLS_1_2, g0_2.TLS_1_1, g0_2.TLS_1_0);
        specBuilder.b(g_2.n, g_2.p, g_2.i, g_2.s, g_2.j, g_2.k);
        arrayList.add(new i_2(specBuilder));
        arrayList.addAll(Arrays.asList(baseSpec, i_2.f));
        try {
            v_2.b_2 clientBuilder = new v_2.b_2();
            clientBuilder.j = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };
            clientBuilder.c = c_2.p(arrayList);
            clientBuilder.s = c_2.d("timeout", 5L, TimeUnit.SECONDS);
            clientBuilder.t = c_2.d("timeout", 3L, TimeUnit.MINUTES);
            clientBuilder.u = c_2.d("timeout", 3L, TimeUnit.MINUTES);
            x_2 call = (x_2) new v_2(clientBuilder).a(request);
            c0_2 response = call.c();
            if (response.l == null || response.k == null) {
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
            this.httpStatus = response.l.g;
            String.valueOf(this.httpStatus);
            if (this.httpStatus != 200 && this.httpStatus != 401) {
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
            String body = response.k.L();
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

    public interface RequestCallback {
        b0_2 buildRequestBody();

        HashMap<String, String> getRequestHeaders();

        void onError(String str, int i);

        void onResult(String str) throws JSONException;

        void onStart();

        void onSuccess();
    }
}
