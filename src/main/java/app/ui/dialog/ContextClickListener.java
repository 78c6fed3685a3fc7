/*
 * Opens the store page through RateHelper.openStorePage, using the context supplied at
 * construction, whenever the bound view is clicked.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;

import rating.RateHelper;

public class ContextClickListener implements View.OnClickListener {

    public final Context context;

    public ContextClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        RateHelper.openStorePage(this.context, null);
    }

}
