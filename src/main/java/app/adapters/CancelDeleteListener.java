/*
 * Closes the adapter's open delete dialog without deleting anything; DocumentAdapter uses it for
 * the dialog's No button.
 */
package app.adapters;

import android.view.View;

public class CancelDeleteListener implements View.OnClickListener{
    public final DocumentAdapter adapter;

    public CancelDeleteListener(DocumentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteDialog.dismiss();
    }
}
