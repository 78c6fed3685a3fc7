package app.document;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;
import com.pelmenix.vizio.screencast.fragments.DocumentFragment;

import ads.AdState;
import app.database.AppDatabaseHolder;
import app.databinding.MainLayoutBinding;
import models.MediaItem;
import app.media.MediaModel;

import java.util.List;

/**
 * Task for loading documents from database
 */
public class LoadDocumentsTask extends AsyncTask<Void, Void, Void>
{
    public final DocumentFragment fragment;

    /**
     * Ctr.
     * @param fragment {@link DocumentFragment}
     */
    public LoadDocumentsTask(DocumentFragment fragment)
    {
        this.fragment = fragment;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    public void onPreExecute()
    {
        super.onPreExecute();
        // This runs on the UI thread before the background reload, so a reload replaces the list
        // instead of appending to it.
        fragment.mediaList.clear();
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    @Override
    public Void doInBackground(Void... params)
    {
        // This runs off the UI thread and rebuilds every stored row as a MediaItem.
        // The fragment may have left its activity by now, so the application context opens the database.
        List<MediaModel> myList = AppDatabaseHolder.getInstance(MyApplication.getAppContext()).database.mediaDao().getAll();
        for (MediaModel mediaModel : myList)
        {
            MediaItem mediaItem = new MediaItem();
            mediaItem.name = mediaModel.name;
            mediaItem.mediaType = mediaModel.mediaType;
            mediaItem.path = mediaModel.path;
            mediaItem.extension = mediaModel.extension;
            // The timestamp is stored as decimal text, e.g. 1500L becomes "1500".
            mediaItem.dateAdded = String.valueOf(mediaModel.timestamp);
            fragment.mediaList.add(mediaItem);
        }

        // This shares the same list object rather than a copy. A later clear() in onPreExecute
        // empties AdState.mediaItems too.
        AdState.mediaItems = fragment.mediaList;
        return null;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    public void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        // Views are switched only when rows exist and the fragment is still attached (it reloads when it
        // resumes). The empty case is left to EmptyStateUpdater.
        if (fragment.mediaList.size() > 0 && fragment.isAdded())
        {
            if (fragment.host != null)
            {
                ((MediaActivity) fragment.host).refreshCastState();
            }

            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.noMediaLayout.setVisibility(View.GONE);
            // viewMode is set before showMediaList, which receives it.
            fragment.viewMode = 4;

            if (fragment.host != null)
            {
                MainLayoutBinding ui = ((MediaActivity) fragment.host).binding;
                ui.mediaHeader.setVisibility(View.GONE);
                ui.documentHeader.setVisibility(View.VISIBLE);
                ui.selectionHeader.setVisibility(View.GONE);
            }

            fragment.showMediaList(fragment.mediaList, fragment.viewMode, fragment.requestCode);
        }

        // The Handler binds to the UI thread's looper, since onPostExecute runs there. It is
        // posted whether or not the list is empty.
        new Handler().postDelayed(new EmptyStateUpdater(this), 1000);
    }
}
