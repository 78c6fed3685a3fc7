/*
 * Records a chosen document in the media database on a background thread, then picks a casting
 * step on the UI thread. If the connected-device list is empty, the host activity is asked to
 * connect. If no device is selected, a connection dialog is shown. Otherwise ImagePlayerActivity
 * is started. A new document is inserted and appended to the fragment's list, while a known one
 * only has its timestamp refreshed.
 */
package app.document;

import android.content.Intent;
import android.os.AsyncTask;

import com.connectsdk.device.ConnectableDevice;
import com.pelmenix.vizio.screencast.activities.ImagePlayerActivity;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;
import com.pelmenix.vizio.screencast.fragments.DocumentFragment;

import ads.AdState;
import ads.AppPreferences;
import app.database.AppDatabaseHolder;
import models.MediaItem;
import app.media.MediaModel;

/**
 * Task for saving selected document path to database and casting it
 */
public class SaveDocumentTask extends AsyncTask<Void, Void, Void>
{
    /**
     * All three values are fixed at construction and read by both doInBackground and
     * onPostExecute.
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
    public SaveDocumentTask(DocumentFragment fragment, String fileName, String filePath)
    {
        this.fragment = fragment;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Object[])
     */
    @Override
    public Void doInBackground(Void... params)
    {
        // fileName is stored as name and filePath as path, and the pair is the lookup key.
        MediaModel mediaModel = new MediaModel();
        mediaModel.name = fileName;
        mediaModel.path = filePath;
        // Only name, path, type and time are set, so extension keeps whatever default MediaModel
        // has.
        mediaModel.mediaType = 4;
        mediaModel.timestamp = System.currentTimeMillis();
        // The lookup matches on both name and path, so the same path under another name counts as
        // a new row.
        MediaModel result = AppDatabaseHolder.getInstance(fragment.requireActivity()).database.mediaDao().find(mediaModel.name, mediaModel.path);
        if (result == null)
        {
            AppDatabaseHolder.getInstance(fragment.requireActivity()).database.mediaDao().insert(mediaModel);
            MediaItem mediaItem = new MediaItem();
            mediaItem.name = mediaModel.name;
            mediaItem.mediaType = mediaModel.mediaType;
            mediaItem.path = mediaModel.path;
            mediaItem.extension = mediaModel.extension;
            mediaItem.dateAdded = String.valueOf(mediaModel.timestamp);
            // The new item mirrors the inserted row, with dateAdded holding the millisecond
            // timestamp as text.
            fragment.mediaList.add(mediaItem);
        }
        else
        {
            // The update is keyed by path alone and uses a fresh time, not the one stored in
            // mediaModel.
            AppDatabaseHolder.getInstance(fragment.requireActivity()).database.mediaDao().updateTimestamp(mediaModel.path, System.currentTimeMillis());
        }

        return null;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    public void onPostExecute(Void result)
    {
        // A null device list skips this branch and falls through to the selected-device check.
        if ((MyApplication.getInstance().connectedDevices != null) && MyApplication.getInstance().connectedDevices.isEmpty())
        {
            if (fragment.host != null)
            {
                ((MediaActivity) fragment.host).connectOrShowDialog();
            }
        }
        else if (AdState.connectedDevice == null)
        {
            // The DialogListener's search action asks the host MediaActivity to show its device
            // dialog.
            fragment.sortDialog.showConnectionDialog(fragment.requireActivity(), new DialogListener(this));
        }
        else
        {
            AppPreferences preferences = MyApplication.getInstance().getPrefsHelper();
            preferences.mEditor.putBoolean("KEY_FOR_IMAGE_ALWAYS_IN_TV", true);
            // commit writes the preference synchronously, so it is stored before the player
            // activity starts.
            preferences.mEditor.commit();
            ConnectableDevice device = AdState.connectedDevice;
            Intent intent = new Intent(fragment.requireActivity(), ImagePlayerActivity.class);
            // Playback starts at position 0, the first entry.
            intent.putExtra("position", 0);
            intent.putExtra("media_type", "images");
            intent.putExtra("remoteorlocal", false);
            intent.putExtra("DOCUMENTS", true);
            fragment.startActivity(intent);
        }
    }
}
