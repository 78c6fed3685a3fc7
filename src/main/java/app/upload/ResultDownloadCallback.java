/*
 * Last network step of the chain. On a 2xx reply with a body, it saves the downloaded archive as
 * convert_<fileName> under the converter's folder. It then has the converter unpack the archive
 * into a subfolder named after folder. Any other reply, or a failure, ends the chain with no file
 * written.
 */
package app.upload;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import androidx.core.content.ContextCompat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResultDownloadCallback implements Callback {
    public final String fileName;
    /**
     * Name of the unpack subfolder, not of the save folder, which comes from converter.folder.
     */
    public final String folder;
    public final PdfConverter converter;

    public ResultDownloadCallback(PdfConverter converter, String fileName, String folder) {
        this.converter = converter;
        this.fileName = fileName;
        this.folder = folder;
    }

    /**
     * On failure only call.cancel() runs. Nothing is saved or unpacked.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onResponse(Call call, Response response) {

        int code = response.code();
        if (code >= 200 && code < 300) {
            if (response.body() != null) {

                String extStorageDirectory = ContextCompat.getExternalFilesDirs(converter.context, null)[0].getAbsolutePath() + File.separator + converter.folder;
                File folder = new File(extStorageDirectory);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                File file = new File(folder + "/convert_" + fileName);

                try {
                    // Stops if fileName, which comes from the server's status reply, would resolve
                    // outside the save folder.
                    if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                        return;
                    }
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // bytes() holds the whole archive in memory before it is written.
                        fos.write(response.body().bytes());
                    }
                    // Runs on this OkHttp thread, and unzip deletes the saved archive once it is
                    // unpacked.
                    converter.unzip(file, this.folder);

                } catch (IOException io) {
                    System.err.println("Error Writing/Reading Streams.");
                }

            }
        }
        response.close();

    }
}
