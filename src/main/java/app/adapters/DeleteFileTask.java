/*
 * Deletes one document in two phases. doInBackground removes its database row by path off the main
 * thread. onPostExecute then deletes the file, drops the entry from the adapter's list and
 * refreshes the list view. When the list ends up empty, the owning fragment swaps the list for its
 * empty-state layout, and the host activity hides its stop and cast controls. The entry is found
 * again by item rather than by the stored position.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import app.database.AppDatabaseHolder;
import models.MediaItem;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.fragments.DocumentFragment;
import com.pelmenix.vizio.screencast.fragments.DocumentFragmentDeleteListener;

import java.io.File;

public class DeleteFileTask extends AsyncTask<Void, Void, Void> {
    public final MediaItem item;
    /**
     * Position at bind time; onPostExecute does not use it and looks the item up again.
     */
    public final int position;

    public final DocumentAdapter adapter;

    public DeleteFileTask(DocumentAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs on the background thread. The row is matched by path, so every row with this path
        // is removed.
        AppDatabaseHolder db = AppDatabaseHolder.getInstance(adapter.context);
        db.database.mediaDao().deleteByPath(item.path);
        return null;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        final Context context = adapter.context;

        // The entry is found by item: a row bound before an earlier delete holds a stale position.
        int position = adapter.items.indexOf(item);
        // The path is read from the list entry, which is the same object as item once indexOf has
        // found it.
        String videoFilePath = adapter.items.get(position).path;

        try {
            // Delete the file from the file system
            File videoFile = new File(videoFilePath);
            // The result of delete is ignored, so the entry leaves the list even when the file is
            // still on disk.
            videoFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.items.remove(position);
        adapter.notifyItemRangeRemoved(position, adapter.items.size());
        adapter.notifyItemRemoved(position);
        adapter.notifyDataSetChanged();
        if (adapter.deleteListener != null) {
            int size = adapter.items.size();
            // The cast requires deleteListener to be a DocumentFragmentDeleteListener, which gives
            // access to the fragment.
            DocumentFragmentDeleteListener deleteListener = (DocumentFragmentDeleteListener) adapter.deleteListener;
            // Empty state only; while entries remain, the list stays visible.
            if(size==0) {
                DocumentFragment fragment = deleteListener.fragment;
                // host is checked before each cast because the fragment may no longer be attached
                // to an activity.
                if(fragment.host != null) {
                    ((MediaActivity) fragment.host).setStopControlsVisible(false);
                }
                fragment.recyclerView.setVisibility(View.GONE);
                fragment.noMediaLayout.setVisibility(View.VISIBLE);
                if(fragment.host != null) {
                    ((MediaActivity) fragment.host).hideCastButtons();
                }
                fragment.noMediaText.setText(fragment.requireActivity().getResources().getString(R.string.str_no_document_found));
            }
        }
    }


}
