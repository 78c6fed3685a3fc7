package app.document;

import android.app.Dialog;

import com.pelmenix.vizio.screencast.activities.MediaActivity;

import app.ui.dialog.CastDialogs;

/**
 * Connection dialog listener that opens the device dialog
 */
public class DialogListener implements CastDialogs.ConnectionDialogListener
{
    public final SaveDocumentTask owner;

    /**
     * Ctr.
     * @param owner {@link SaveDocumentTask}
     */
    public DialogListener(SaveDocumentTask owner)
    {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see app.ui.dialog.CastDialogs.ConnectionDialogListener#onSearchDevice(android.app.Dialog)
     */
    @Override
    public void onSearchDevice(Dialog dialog)
    {
        // The host must be a MediaActivity, or the cast throws ClassCastException. Without a host
        // nothing opens.
        if (owner.fragment.host != null)
        {
            ((MediaActivity) owner.fragment.host).showDeviceDialog();
        }
    }

    /* (non-Javadoc)
     * @see app.ui.dialog.CastDialogs.ConnectionDialogListener#onOk(android.app.Dialog)
     */
    @Override
    public void onOk(Dialog dialog)
    {
    }
}
