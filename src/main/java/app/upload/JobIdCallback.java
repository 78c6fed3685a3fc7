/*
 * OkHttp callback for the conversion request. On a 2xx reply with a body, it reads the JSON, takes
 * jobId and starts status polling through PdfConverter.requestStatus. In every other case the
 * chain ends here.
 */
package app.upload;

import android.annotation.SuppressLint;

import java.io.IOException;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class JobIdCallback implements Callback {
    public final PdfConverter converter;

    public JobIdCallback(PdfConverter converter) {
        this.converter = converter;
    }

    /**
     * On a network failure only call.cancel() runs. No status request is made, so the chain stops.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onResponse(Call call, Response response) throws IOException {

        int code = response.code();
        if (code >= 200 && code < 300) {
            if (response.body() != null) {

                // string() reads the whole body at once and can be consumed only once.
                String body = response.body().string();

                try {
                    JSONObject root = new JSONObject(body);

                    // A reply without jobId, or one that is not JSON, ends the chain without any
                    // further request.
                    if (root.has("jobId")) {
                        String jobId = root.getString("jobId");

                        PdfConverter.requestStatus(converter, jobId);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        response.close();
    }
}
