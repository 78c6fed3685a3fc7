package app.upload;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import p7.c0_2;
import p7.x_2;

/**
 * Saves the downloaded result archive, then hands it to the converter to unpack.
 */
public class ResultDownloadCallback implements p7.e_2 {
    public final String fileName;
    public final String folder;
    public final PdfConverter converter;

    public ResultDownloadCallback(PdfConverter converter, String fileName, String folder) {
        this.converter = converter;
        this.fileName = fileName;
        this.folder = folder;
    }

    /**
     * On failure only call.a() runs. Nothing is saved or unpacked.
     */
    @Override
    public void b(p7.d_2 call, IOException e) {
        ((x_2) call).a();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void a(p7.d_2 call, c0_2 response) {

        int code = response.g;
        if (code >= 200 && code < 300) {
            if (response.k != null) {

                // Uses the first directory returned for the context, plus the converter's folder
                // name.
                String extStorageDirectory = c0.a_2.b_2.b(converter.context, null)[0].getAbsolutePath() + File.separator + converter.folder;
                File folder = new File(extStorageDirectory);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // Inside this method, folder is the local directory. this.folder is the String
                // given at construction and is passed on to unzip.
                File file = new File(folder + "/convert_" + fileName);

                try {
                    // A fileName whose path would leave the folder is dropped without writing
                    // anything.
                    if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                        return;
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(response.k.h());
                    fos.close();
                    // Unpacking runs only after the whole body has been written and the stream
                    // closed.
                    converter.unzip(file, this.folder);

                } catch (IOException io) {
                    System.err.println("Error Writing/Reading Streams.");
                }

            }
        }

    }
}
