/*
 * Receives callbacks from the PDF converter. Each converted page file is queued as a MediaItem in
 * the shared AdState.mediaQueue. When the converter reports its dialog result, the fragment's
 * progress dialog is closed and a SaveDocumentTask is started with the same name and path. That
 * task records the document and moves on to casting.
 */
package app.document;

import android.os.AsyncTask;

import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.fragments.DocumentFragment;

import ads.AdState;
import models.MediaItem;
import app.upload.PdfConverter;

import java.io.File;

/**
 * Callback collecting the converted document images
 */
public class DocumentPickerCallback implements PdfConverter.UnzipListener
{
    /**
     * The fragment supplies the activity resources and the progress dialog, and it is handed on to
     * SaveDocumentTask.
     */
    public final DocumentFragment fragment;
    public final String fileName;
    public final String filePath;

    /**
     * Ctr.
     * @param fragment {@link DocumentFragment}
     * @param fileName String
     * @param filePath String
     */
    public DocumentPickerCallback(DocumentFragment fragment, String fileName, String filePath)
    {
        this.fragment = fragment;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    /* (non-Javadoc)
     * @see PdfConverter.UnzipListener#onFileSelected(java.io.File)
     */
    @Override
    public void onFileSelected(File file)
    {
        file.getAbsolutePath();
        MediaItem mediaItem = new MediaItem();
        mediaItem.path = file.getAbsolutePath();
        // requireActivity throws IllegalStateException if the fragment is no longer attached to an
        // activity.
        mediaItem.bucketName = fragment.requireActivity().getResources().getString(R.string.app_name);
        mediaItem.name = fileName;
        mediaItem.mediaType = 2;
        mediaItem.extension = "jpg";
        // The queue is only appended to here, so each page callback adds one more entry.
        AdState.mediaQueue.add(mediaItem);
    }

    /* (non-Javadoc)
     * @see PdfConverter.UnzipListener#onDialogResult(boolean)
     */
    @Override
    public void onDialogResult(boolean result)
    {
        // The null check and isShowing check mean dismiss is only called on a dialog that is on
        // screen.
        if ((fragment.progressDialog != null) && fragment.progressDialog.isShowing())
        {
            fragment.progressDialog.dismiss();
        }

        // The thread-pool executor lets the save run alongside other AsyncTasks instead of waiting
        // on the default serial executor.
        new SaveDocumentTask(fragment, fileName, filePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
