/*
 * Handles the Yes button of the delete dialog. It closes the dialog, then starts a DeleteFileTask
 * that removes the item's database row and its file.
 */
package app.adapters;

import android.view.View;

import models.MediaItem;

public class DeleteConfirmListener implements View.OnClickListener{
    public final DocumentAdapter adapter;
    public final MediaItem item;
    public final int position;

    public DeleteConfirmListener(DocumentAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // The dialog is closed before the task starts, so it cannot be pressed twice while the
        // delete runs.
        adapter.deleteDialog.dismiss();

        new DeleteFileTask(adapter, item, position).execute();
    }
}
