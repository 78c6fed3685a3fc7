package app.upload;

import android.annotation.SuppressLint;

import java.io.IOException;

import org.json.JSONObject;

import p7.c0_2;
import p7.x_2;

/**
 * Handles the reply to the conversion request and turns its jobId into the first status poll.
 */
public class JobIdCallback implements p7.e_2 {
    public final PdfConverter converter;

    public JobIdCallback(PdfConverter converter) {
        this.converter = converter;
    }

    /**
     * On a network failure only call.a() runs. No status request is made, so the chain stops.
     */
    @Override
    public void b(p7.d_2 call, IOException e) {
        ((x_2) call).a();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void a(p7.d_2 call, c0_2 response) {

        int code = response.g;
        // Only a 2xx reply with a body is read. A missing jobId or unparsable JSON means polling
        // never starts.
        if (code >= 200 && code < 300) {
            if (response.k != null) {

                String body = response.k.L();

                try {
                    JSONObject root = new JSONObject(body);

                    if (root.has("jobId")) {
                        String jobId = root.getString("jobId");

                        PdfConverter.requestStatus(converter, jobId);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
