package app.ui.dialog;

import android.content.Context;
import android.view.View;

import common.AppActions;

public class ContextClickListener implements View.OnClickListener {

    public final Context context;

    public ContextClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        AppActions.launch(this.context, null);
    }

}
