/*
 * Supplies the upload body for the first request and afterwards sends the conversion request.
 * getBody() wraps the file at filePath as a multipart form. onResponse() parses the server's reply
 * into files. onComplete() posts those files as JSON and passes the reply to JobIdCallback. The
 * files field links the two callbacks, so onComplete() does nothing unless onResponse() has
 * already stored a parsed array.
 */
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

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PdfImageUploader implements RequestTask.Listener {
    /**
     * Null until a non-empty reply parses as a JSON array. A parse failure leaves it null.
     */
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
        if (uploadedFiles != null) {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

            JSONObject options = new JSONObject();
            try {
                // The upload reply is sent back unchanged, with a request for JPG output at image
                // quality 0.9.
                options.put("files", uploadedFiles);
                options.put("outputFileType", "jpg");
                options.put("imageQuality", 0.9);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            String json = options.toString();

            // Encoded in the charset of the media type (UTF-8 when it names none)
            RequestBody body = RequestBody.create(json, mediaType);

            OkHttpClient client = new OkHttpClient.Builder().build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://filetools8.pdf24.org/client.php?action=pdfToImages");
            requestBuilder.method("POST", body);
            Call call = client.newCall(requestBuilder.build());
            JobIdCallback callback = new JobIdCallback(converter);
            // Asynchronous: JobIdCallback continues the chain on an OkHttp thread.
            call.enqueue(callback);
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
    public RequestBody getBody() {

        // A new random boundary on each call, so each body built is independent.
        String boundary = UUID.randomUUID().toString();

        String name = fileName;
        final MediaType MEDIA_TYPE_PNG =  MediaType.parse("media/type");
        File file = new File(filePath);
        // OkHttp reads the file when the body is written to the network, not here, so the file
        // must still exist then.
        RequestBody fileBody = RequestBody.create(file, MEDIA_TYPE_PNG);

        // One form part named "file", with the file name in its Content-Disposition
        MultipartBody muti = new MultipartBody.Builder(boundary)
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", name, fileBody)
                .build();

        return muti;

    }
}
