/*
 * Handles each status reply while a conversion job runs. It reads the job id, the output name and
 * the input name. It then either starts the download, once the status says done, or asks for the
 * status again. A new instance is made for every poll, so the loop carries state only through the
 * constructor's jobId.
 */
package app.upload;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;

public class JobStatusCallback implements RequestTask.Listener {
    public final String jobId;
    public final PdfConverter converter;

    public JobStatusCallback(PdfConverter converter, String jobId) {
        this.converter = converter;
        this.jobId = jobId;
    }

    @Override
    public void onResponse(String result) {

        if (!result.isEmpty()) {
            try {

                JSONObject root = new JSONObject(result);

                String jobId = "", outputName = "", iname = "";
                if (root.has("jobId")) {
                    jobId = root.getString("jobId");
                }

                if (root.has("job")) {

                    JSONObject job = root.getJSONObject("job");

                    if (job.has("out.name")) {
                        outputName = job.getString("out.name");
                    }

                    // Falls back to the plain input name. If neither key exists, getString throws
                    // and the catch below ends polling.
                    if (job.has("0.in.src.name")) {
                        iname = job.getString("0.in.src.name");
                    } else {
                        iname = job.getString("0.in.name");
                    }

                }

                if (root.has("status")) {

                    String status = root.getString("status");

                    // This is a substring test, so any status containing done counts. Example:
                    // status done, jobId j1, out.name r.zip and 0.in.name a.pdf lead to
                    // downloadResult(converter, "j1", "r.zip", "a.pdf").
                    if (status.contains("done")) {

                        PdfConverter.downloadResult(converter, jobId, outputName, iname);

                    } else {
                        // Polls again with the id given to the constructor, not the one parsed
                        // from this reply.
                        PdfConverter.requestStatus(converter, this.jobId);
                    }

                }

            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }

    }

    @Override
    public void onComplete() {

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
        return null;
    }
}
