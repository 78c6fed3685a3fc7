/*
 * Drives a remote PDF conversion to JPEG images, from upload to unpacked files. The constructor
 * starts the upload. PdfImageUploader then posts the conversion request, and JobIdCallback reads
 * the job id. requestStatus and JobStatusCallback poll until the job is done, then downloadResult
 * fetches the result. ResultDownloadCallback saves it and calls unzip. The steps share this
 * converter's context, folder and listener and run on background threads. listener must therefore
 * be set before the chain reaches unzip, and its methods are called off the main thread.
 */
package app.upload;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.document.DocumentPickerCallback;

import androidx.core.content.ContextCompat;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PdfConverter {
    public String folder;

    public Context context;
    /**
     * May stay null, and unzip checks it before each call. It is public and not set by the
     * constructor, so callers assign it after construction.
     */
    public UnzipListener listener;


    public PdfConverter(Context context, String fileName, String filePath, String folder) {

        this.context = context;
        // folder is used as the directory name for downloads and unpacked output.
        this.folder = folder;

        // The constructor starts the upload of the file at filePath immediately on the shared
        // thread pool.
        new RequestTask(context, 11111,
                "https://filetools8.pdf24.org/client.php?action=upload",
                new PdfImageUploader(this, fileName, filePath)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each poll is a new task on the shared pool, with a fresh JobStatusCallback carrying the same
     * jobId.
     */
    public static void requestStatus(PdfConverter converter, String jobId) {

        String urlString = "https://filetools8.pdf24.org/client.php?action=getStatus&jobId=" + jobId;

        new RequestTask(converter.context, 11011, urlString, new JobStatusCallback(converter, jobId)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void unzip(File zipFile, String targetDirectory) {

        // Index 0 of getExternalFilesDirs is this app's directory on primary external storage.
        String extStorageDirectory = ContextCompat.getExternalFilesDirs(context, null)[0].getAbsolutePath() + File.separator + folder;

        // Example: folder pages and targetDirectory doc.pdf give <files dir>/pages/doc_pdf.
        File unzipTargetDir = new File(extStorageDirectory + "/" + targetDirectory.replace(".", "_"));
        if (!unzipTargetDir.exists()) {
            unzipTargetDir.mkdirs();
        }

        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // The trailing separator keeps a sibling such as doc_pdf2 from passing the prefix test
            // below.
            String targetPrefix = unzipTargetDir.getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(unzipTargetDir, ze.getName());
                // Skip entries whose path would leave the target directory
                if (!file.getCanonicalPath().startsWith(targetPrefix)) {
                    continue;
                }
                File dir = ze.isDirectory() ? file : file.getParentFile();
                // An archive may name a file in a subfolder without a separate directory entry
                dir.mkdirs();
                try {
                    if (ze.isDirectory())
                        continue;

                    // The listener learns of each file before its bytes are written.
                    if (listener != null) {
                        listener.onFileSelected(
                                file
                        );
                    }

                    try (FileOutputStream fout = new FileOutputStream(file)) {
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies one entry only.
                        while ((count = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    }

                } catch (SecurityException se) {
                    se.printStackTrace();
                }
            }
            zis.close();

            // Reached only after every entry has been handled.
            if (zipFile.exists()) {
                zipFile.delete();
            }

            if (listener != null) {
                listener.onDialogResult(true);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a new client per call. enqueue returns at once, and ResultDownloadCallback runs on an
     * OkHttp worker thread. fileName names the saved archive, and folder names the unpack
     * subdirectory.
     */
    public static void downloadResult(PdfConverter converter, String jobId, String fileName, String folder) {

        String urlString = "https://filetools8.pdf24.org/client.php?mode=download&action=downloadJobResult&jobId=" + jobId;

        OkHttpClient client = new OkHttpClient.Builder().build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(urlString);
        requestBuilder.get();
        Request request = requestBuilder.build();

        Call call = client.newCall(request);
        call.enqueue(new ResultDownloadCallback(converter, fileName, folder));
    }

    /**
     * Told of each unpacked file, then of the end of the unpacking.
     */
    public interface UnzipListener {
        void onFileSelected(File file);

        void onDialogResult(boolean result);
    }
}
