package app.document;

import android.os.AsyncTask;

import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.fragments.DocumentFragment;

import ads.AdState;
import models.MediaItem;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Class for scanning app document directory.
 */
public class ScanDocumentFolderTask extends AsyncTask<Void, Void, Void>
{
    public final DocumentFragment fragment;
    public final String fileName;
    public final ArrayList items;
    public final String filePath;

    /**
     * Ctr.
     * @param fragment {@link DocumentFragment}
     * @param fileName String
     * @param items ArrayList
     * @param filePath String
     */
    public ScanDocumentFolderTask(DocumentFragment fragment, String fileName, ArrayList items, String filePath)
    {
        this.fragment = fragment;
        this.fileName = fileName;
        this.items = items;
        this.filePath = filePath;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    @Override
    public Void doInBackground(Void... params)
    {
        // Only the first returned directory is scanned.
        File[] paths = ContextCompat.getExternalFilesDirs(fragment.requireActivity(), null);
        // The folder scanned is "<first dir>/<app_name string>".
        String documentAppFolderName = paths[0].getAbsolutePath() + File.separator + fragment.requireActivity().getResources().getString(R.string.app_name);
        File folder = new File(documentAppFolderName);
        folder.getAbsolutePath();
        // listFiles returns null when the folder is missing, is not a directory, or cannot be
        // read. In that case nothing is added.
        File[] listOfFiles = folder.listFiles();

        if (listOfFiles != null)
        {
            if (listOfFiles.length > 0)
            {
                for (int i = 0; i < listOfFiles.length; i++)
                {
                    if (listOfFiles[i].isDirectory())
                    {
                        // The subfolder must be named after the file name with dots replaced by
                        // underscores, e.g. "report.pdf" matches "report_pdf".
                        if (fileName.replace(".", "_").equals(listOfFiles[i].getName()))
                        {
                            listOfFiles[i].getName();
                            File[] listWithAppName = listOfFiles[i].listFiles();
                            // Pages in file-name order; listFiles gives no order.
                            Arrays.sort(Objects.requireNonNull(listWithAppName));
                            // This throws NullPointerException when the matching subfolder cannot
                            // be listed.
                            for (int j = 0; j < Objects.requireNonNull(listWithAppName).length; j++)
                            {
                                MediaItem mediaItem = new MediaItem();
                                mediaItem.name = fileName;
                                // Every file in the subfolder becomes an item tagged "jpg",
                                // whatever its real extension.
                                mediaItem.path = listWithAppName[j].getAbsolutePath();
                                mediaItem.bucketName = fragment.requireActivity().getResources().getString(R.string.app_name);
                                mediaItem.mediaType = 2;
                                mediaItem.extension = "jpg";
                                items.add(mediaItem);
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    public void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        // This runs on the UI thread after the scan, so the queue is complete before
        // SaveDocumentTask starts. The progress dialog shown before the scan closes here.
        if ((fragment.progressDialog != null) && fragment.progressDialog.isShowing())
        {
            fragment.progressDialog.dismiss();
        }
        AdState.mediaQueue = items;
        // THREAD_POOL_EXECUTOR lets the save run alongside other tasks instead of waiting on the
        // serial default executor.
        new SaveDocumentTask(fragment, fileName, filePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
