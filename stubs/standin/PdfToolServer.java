// Stand-in for the PDF conversion service that app.upload calls
// (https://filetools8.pdf24.org/client.php, actions upload, pdfToImages, getStatus, downloadJobResult):
// HTTPS with the certificate of stubs/server/keystore.jks; the conversion itself is done by PdfPages.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;

import fi.iki.elonen.NanoHTTPD;

/**
 * client.php, by its action parameter:
 * <ul>
 * <li>upload (POST multipart, part "file"): keeps the file, answers a JSON array with one
 * descriptor {file, name, size}.</li>
 * <li>pdfToImages (POST JSON {files: [descriptor], imageQuality}): starts a job over the upload the
 * first descriptor names (the app sends one, and asks for JPEG pages), answers {jobId}.</li>
 * <li>getStatus&amp;jobId: {jobId, status (working, done or failed), job {0.in.name, 0.in.src.name when
 * the input was converted to PDF first, out.name}}; waits up to two seconds for a running job.</li>
 * <li>downloadJobResult&amp;jobId: the zip of page JPEGs of a done job.</li>
 * </ul>
 */
public class PdfToolServer extends NanoHTTPD {
    static final String MIME_JSON = ConfigServer.MIME_JSON;
    private static final long STATUS_WAIT_MS = 2000;

    private final File workDir;
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "standin-pdf-jobs");
        thread.setDaemon(true);
        return thread;
    });

    public PdfToolServer(int port, File dataDir) {
        super("127.0.0.1", port);
        try {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            char[] password = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(new File(dataDir, "keystore.jks"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, password);
            makeSecure(makeSSLSocketFactory(keyStore, keyManagers), null);
            workDir = Files.createTempDirectory("standin-pdf").toFile();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("standin: cannot set up the PDF service", e);
        }
    }

    @Override
    public void stop() {
        super.stop();
        worker.shutdownNow();
        delete(workDir);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!session.getUri().equals("/client.php")) {
            return ConfigServer.error(Response.Status.NOT_FOUND, "no such resource: " + session.getUri());
        }
        Map<String, String> body = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(body);
            }
            String action = session.getParms().get("action");
            if ("upload".equals(action)) {
                return upload(session, body);
            }
            if ("pdfToImages".equals(action)) {
                return pdfToImages(body.get("postData"));
            }
            if ("getStatus".equals(action)) {
                return status(session.getParms().get("jobId"));
            }
            if ("downloadJobResult".equals(action)) {
                return download(session.getParms().get("jobId"));
            }
            return ConfigServer.error(Response.Status.BAD_REQUEST, "unknown action: " + action);
        } catch (ResponseException e) {
            return ConfigServer.error(e.getStatus(), e.getMessage());
        } catch (IOException | RuntimeException e) {
            return ConfigServer.error(Response.Status.INTERNAL_ERROR, String.valueOf(e.getMessage()));
        }
    }

    private Response upload(IHTTPSession session, Map<String, String> body) throws IOException {
        String tempPath = body.get("file");
        if (tempPath == null) {
            return ConfigServer.error(Response.Status.BAD_REQUEST, "no file part");
        }
        String name = session.getParms().get("file");
        name = name == null || name.isEmpty() ? "upload" : new File(name).getName();
        String id = UUID.randomUUID().toString().replace("-", "");
        File dir = new File(workDir, "in-" + id);
        if (!dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // NanoHTTPD deletes its temp file once the answer is sent, so the upload is copied out.
        File file = new File(dir, name);
        Files.copy(new File(tempPath).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        uploads.put(id, new Upload(id, name, file));

        JsonObject descriptor = new JsonObject();
        descriptor.addProperty("file", id);
        descriptor.addProperty("name", name);
        descriptor.addProperty("size", file.length());
        JsonArray answer = new JsonArray();
        answer.add(descriptor);
        return newFixedLengthResponse(Response.Status.OK, MIME_JSON, answer.toString());
    }

    private Response pdfToImages(String json) {
        if (json == null || json.isEmpty()) {
            return ConfigServer.error(Response.Status.BAD_REQUEST, "no request body");
        }
        JsonObject request = JsonParser.parseString(json).getAsJsonObject();
        JsonArray files = request.has("files") ? request.getAsJsonArray("files") : new JsonArray();
        if (files.isEmpty()) {
            return ConfigServer.error(Response.Status.BAD_REQUEST, "no files given");
        }
        String id = files.get(0).getAsJsonObject().get("file").getAsString();
        Upload input = uploads.get(id);
        if (input == null) {
            return ConfigServer.error(Response.Status.BAD_REQUEST, "unknown file: " + id);
        }
        float quality = request.has("imageQuality") ? request.get("imageQuality").getAsFloat() : 0.9f;

        String jobId = UUID.randomUUID().toString().replace("-", "");
        Job job = new Job(jobId, input);
        jobs.put(jobId, job);
        worker.execute(() -> job.run(new File(workDir, "job-" + jobId), quality));

        JsonObject answer = new JsonObject();
        answer.addProperty("jobId", jobId);
        return newFixedLengthResponse(Response.Status.OK, MIME_JSON, answer.toString());
    }

    private Response status(String jobId) throws IOException {
        Job job = jobId == null ? null : jobs.get(jobId);
        if (job == null) {
            return ConfigServer.error(Response.Status.NOT_FOUND, "unknown job: " + jobId);
        }
        try {
            job.await(STATUS_WAIT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        JsonObject details = new JsonObject();
        if (job.convertedName != null) {
            details.addProperty("0.in.name", job.convertedName);
            details.addProperty("0.in.src.name", job.input.name);
        } else {
            details.addProperty("0.in.name", job.input.name);
        }
        details.addProperty("out.name", job.outName);
        JsonObject answer = new JsonObject();
        answer.addProperty("jobId", job.id);
        answer.addProperty("status", job.status);
        if (job.error != null) {
            answer.addProperty("error", job.error);
        }
        answer.add("job", details);
        return newFixedLengthResponse(Response.Status.OK, MIME_JSON, answer.toString());
    }

    private Response download(String jobId) throws IOException {
        Job job = jobId == null ? null : jobs.get(jobId);
        if (job == null) {
            return ConfigServer.error(Response.Status.NOT_FOUND, "unknown job: " + jobId);
        }
        if (!"done".equals(job.status)) {
            return ConfigServer.error(Response.Status.CONFLICT, "job is " + job.status);
        }
        Response response = newFixedLengthResponse(Response.Status.OK, "application/zip",
                new FileInputStream(job.result), job.result.length());
        response.addHeader("Content-Disposition", "attachment; filename=\"" + job.outName + "\"");
        return response;
    }

    static final class Upload {
        final String id;
        final String name;
        final File file;

        Upload(String id, String name, File file) {
            this.id = id;
            this.name = name;
            this.file = file;
        }
    }

    static final class Job {
        final String id;
        final Upload input;
        final String outName;
        volatile String status = "working";
        volatile String error;
        volatile String convertedName;
        volatile File result;

        Job(String id, Upload input) {
            this.id = id;
            this.input = input;
            this.outName = PdfPages.baseName(input.name) + ".zip";
        }

        void run(File dir, float quality) {
            try {
                PdfPages pages = new PdfPages(dir);
                File pdf = pages.toPdf(input.file);
                if (!pdf.equals(input.file)) {
                    convertedName = pdf.getName();
                }
                List<File> images = pages.render(pdf, PdfPages.baseName(input.name), quality);
                result = pages.zip(images, new File(dir, outName));
                status = "done";
            } catch (Exception e) {
                error = e.toString();
                status = "failed";
            }
            synchronized (this) {
                notifyAll();
            }
        }

        synchronized void await(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while ("working".equals(status)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return;
                }
                wait(left);
            }
        }
    }
}
