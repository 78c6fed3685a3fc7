package app.upload;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import p7.a0_2;
import p7.b0_2;
import p7.q_2;
import p7.t_2;
import p7.u_2;
import p7.v_2;
import p7.x_2;
import p7.y_2;
import p7.z_2;

import z7.h_2;

/**
 * Listener for the upload request. onResponse keeps the returned file list, then onComplete asks
 * the server to turn those files into jpg images.
 */
public class PdfImageUploader implements RequestTask.Listener {
    public JSONArray files;

    public final String filePath;
    public final String fileName;

    public final PdfConverter converter;

    public PdfImageUploader(PdfConverter converter, String fileName, String filePath) {
        this.converter = converter;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    @Override
    public void onResponse(String result) {

        // An empty response leaves files unchanged. A body that is not a JSON array is logged and
        // also leaves files unchanged.
        if (!result.isEmpty()) {
            try {

                files = new JSONArray(result);

            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }

    }

    @Override
    public void onComplete() {
        JSONArray uploadedFiles = files;
        // Nothing is sent when no file list was received, so a failed upload ends the chain here.
        if (uploadedFiles != null) {
            t_2 mediaType = t_2.b("application/json; charset=utf-8");

            JSONObject options = new JSONObject();
            try {
                options.put("files", uploadedFiles);
                options.put("outputFileType", "jpg");
                options.put("imageQuality", 0.9);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            String json = options.toString();

            // Use the charset of the media type, falling back to UTF-8
            Charset charset = q7.c_2.i;
            if (mediaType != null) {
                try {
                    String charsetName = mediaType.c;
                    if (charsetName != null) {
                        charset = Charset.forName(charsetName);
                    } else {
                        charset = null;
                    }
                } catch (IllegalArgumentException illegalArgumentException) {
                    charset = null;
                }
                // When the media type has no usable charset parameter, the body uses the fallback
                // charset. charset=utf-8 is then appended to the type so the header matches the
                // bytes.
                if (charset == null) {
                    charset = q7.c_2.i;
                    mediaType = t_2.b(mediaType + "; charset=utf-8");
                }
            }
            byte[] bytes = json.getBytes(charset);
            int length = bytes.length;
            q7.c_2.e(bytes.length, 0, length);
            z_2 body = new z_2(mediaType, length, bytes, 0);

            v_2 client = new v_2(new v_2.b_2());
            y_2.a_2 requestBuilder = new y_2.a_2();
            requestBuilder.e("https://filetools8.pdf24.org/client.php?action=pdfToImages");
            requestBuilder.d("POST", body);
            p7.d_2 call = client.a(requestBuilder.a());
            // The reply should carry a jobId. JobIdCallback uses it to start status polling.
            JobIdCallback callback = new JobIdCallback(converter);
            ((x_2) call).b(callback);
        }
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onError(String errorMessage, int errorCode) {
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return null;
    }

    @Override
    public b0_2 getBody() {

        // Each call makes a fresh random boundary, so every body it builds has its own separator.
        String boundary = UUID.randomUUID().toString();
        t_2 mixedType = u_2.e;
        List<u_2.a_2> parts = new ArrayList<>();
        h_2 boundaryBytes = h_2.e(boundary);

        t_2 formType = u_2.f;
        Objects.requireNonNull(formType, "type == null");
        // A multipart body needs a multipart type. Any other major type is rejected.
        if (!formType.b.equals("multipart")) {
            throw new IllegalArgumentException("multipart != " + formType);
        }

        String name = fileName;
        final t_2 MEDIA_TYPE_PNG =  t_2.b("media/type");
        File file = new File(filePath);
        a0_2 fileBody = new a0_2(MEDIA_TYPE_PNG, file);

        StringBuilder disposition = new StringBuilder("form-data; name=");
        u_2.d(disposition, "file");
        if (name != null) {
            disposition.append("; filename=");
            u_2.d(disposition, name);
        }

        q_2.a_2 headersBuilder = new q_2.a_2();
        String dispositionValue = disposition.toString();
        q_2.a("Content-Disposition");
        // Header entries are stored as a flat list: the name first, then its trimmed value.
        headersBuilder.a.add("Content-Disposition");
        headersBuilder.a.add(dispositionValue.trim());
        q_2 headers = new q_2(headersBuilder);
        // A part's Content-Type and Content-Length come from its body, so they must not appear
        // among the part headers.
        if (headers.c("Content-Type") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Type");
        }
        if (headers.c("Content-Length") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Length");
        }
        parts.add(new u_2.a_2(headers, fileBody));

        // Always holds the single file part at this point.
        if (parts.isEmpty()) {
            throw new IllegalStateException("Multipart body must have at least one part.");
        }

        u_2 muti = new u_2(boundaryBytes, formType, parts);

        return muti;

    }
}
