/*
 * Runnable posted by LoadDocumentsTask to run later on the UI thread. If the fragment's list is
 * empty, it hides the stop controls, the list and the cast buttons, then shows the empty layout
 * with the no-document text.
 */
package app.document;

import android.view.View;

import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.MediaActivity;

/**
 * Updater class for updating empty state by document load task
 */
public class EmptyStateUpdater implements Runnable
{
    public final LoadDocumentsTask task;

    /**
     * Ctr.
     * @param task {@link LoadDocumentsTask}
     */
    public EmptyStateUpdater(LoadDocumentsTask task)
    {
        this.task = task;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        // Exceptions, such as requireActivity after the fragment detaches, are printed and
        // swallowed, so a late run cannot crash the app.
        try
        {
            // A null or non-empty list leaves every view unchanged.
            if ((task.fragment.mediaList != null) && task.fragment.mediaList.isEmpty())
            {
                if (task.fragment.host != null)
                {
                    ((MediaActivity) task.fragment.host).setStopControlsVisible(false);
                }

                task.fragment.recyclerView.setVisibility(View.GONE);
                task.fragment.noMediaLayout.setVisibility(View.VISIBLE);

                if (task.fragment.host != null)
                {
                    ((MediaActivity) task.fragment.host).hideCastButtons();
                }

                task.fragment.noMediaText.setText(task.fragment.requireActivity().getResources().getString(R.string.str_no_document_found));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
