/*
 * Closes the shared stop-cast dialog and then finishes the activity along with every activity
 * below it in its task; the context must be an Activity.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class ExitAppClickListener implements View.OnClickListener {

    public final Context context;

    public ExitAppClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        StopCastDialog.dialog.dismiss();
        ((Activity) this.context).finishAffinity();
    }

}
