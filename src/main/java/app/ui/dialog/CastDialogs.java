/*
 * Builds and shows three full-screen dialogs: a device-disconnected prompt, a connection prompt
 * and a sort-order picker. Each dialog reports the user's choice through its own listener
 * interface. All three share the single dialog field, and every show method dismisses whatever
 * that field still shows before replacing it, so one instance displays at most one dialog at a
 * time. The sort picker reads the stored per-screen sort type from the application's preferences
 * to preselect a radio button, but it never writes that preference; saving the choice is left to
 * the listener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.app.MyApplication;

public class CastDialogs {

    /**
     * Holds the most recently created dialog; the click handlers read this field when clicked
     * rather than capturing a local, so they act on whatever dialog the field holds at that
     * moment.
     */
    public Dialog dialog;

    /**
     * The context is not kept; every show method takes its own context to build the dialog.
     */
    public CastDialogs(Context context) {
    }

    /**
     * Does nothing when no dialog has been built yet or the current one is already hidden.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the disconnected prompt, which back press and outside touches cannot close, so the
     * user must choose stay offline or reconnect. Both handlers dismiss before notifying, so the
     * listener receives an already dismissed dialog; with a null listener a tap just closes it.
     */
    public void showDisconnectedDialog(Context context, final DisconnectDialogListener listener) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_device_disconnected);
        dialog.setCancelable(false);
        TextView buttonReconnect = dialog.findViewById(R.id.dialog_text_reconnect);
        TextView textView_online_offline = dialog.findViewById(R.id.dialog_text_stay_offline);
        LinearLayout native_ads_layout = dialog.findViewById(R.id.native_ad_container);
        textView_online_offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onStayOffline(dialog);
                }
            }
        });
        buttonReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onReconnect(dialog);
                }
            }
        });

        // Applied after setContentView and before show, so the window opens filling the screen
        // instead of at the theme's default size.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Same flow as the disconnected prompt: not cancelable, and each button dismisses first and
     * then calls onOk or onSearchDevice if a listener was given.
     */
    public void showConnectionDialog(Context context, final ConnectionDialogListener listener) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.device_connection_dialog);
        dialog.setCancelable(false);
        TextView btnOk = dialog.findViewById(R.id.btnOk);
        TextView btnSearchDevice = dialog.findViewById(R.id.btnSearchDevice);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOk(dialog);
                }
            }
        });
        btnSearchDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSearchDevice(dialog);
                }
            }
        });

        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Shows the sort picker for one dashboard screen and preselects the stored choice.
     * dashboardScreen picks which preference is read: 1 documents, 2 videos, 3 images, 4 audio.
     * Any other screen value, or a stored type other than 1, 2 or 3, leaves every button
     * unchecked. Unlike the other two dialogs this one stays cancelable, and its selection
     * handlers call the listener before dismissing.
     */
    public void showSortDialog(Context context, int dashboardScreen, final SortOptionListener listener) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(context, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_sort_by);

        RadioGroup radioGroup = dialog.findViewById(R.id.dialog_radio_group);
        final RadioButton radioDate = dialog.findViewById(R.id.radio_date);
        final RadioButton radioDesc = dialog.findViewById(R.id.radio_date_desc);
        final RadioButton radioName = dialog.findViewById(R.id.radio_name);

        TextView cancelButton = dialog.findViewById(R.id.cancel_btn);

        // sort type: 1 = name, 2 = date, 3 = date descending
        if (dashboardScreen == 2) {
            // Example: screen 2 with a stored video sort type of 3 skips the first two branches
            // and checks only the date-descending button.
            if (MyApplication.getInstance().getPrefsHelper().getVideoSortingType() == 2) {
                radioDate.setChecked(true);
                radioDesc.setChecked(false);
                radioName.setChecked(false);
            } else if (MyApplication.getInstance().getPrefsHelper().getVideoSortingType() == 1) {
                radioName.setChecked(true);
                radioDesc.setChecked(false);
                radioDate.setChecked(false);
            } else if (MyApplication.getInstance().getPrefsHelper().getVideoSortingType() == 3) {
                radioName.setChecked(false);
                radioDate.setChecked(false);
                radioDesc.setChecked(true);
            }
        } else if (dashboardScreen == 3) {
            if (MyApplication.getInstance().getPrefsHelper().getImageSortingType() == 2) {
                radioDate.setChecked(true);
                radioDesc.setChecked(false);
                radioName.setChecked(false);
            } else if (MyApplication.getInstance().getPrefsHelper().getImageSortingType() == 1) {
                radioName.setChecked(true);
                radioDate.setChecked(false);
                radioDesc.setChecked(false);
            } else if (MyApplication.getInstance().getPrefsHelper().getImageSortingType() == 3) {
                radioName.setChecked(false);
                radioDate.setChecked(false);
                radioDesc.setChecked(true);
            }
        } else if (dashboardScreen == 4) {
            if (MyApplication.getInstance().getPrefsHelper().getAudioSortingType() == 2) {
                radioDate.setChecked(true);
                radioDesc.setChecked(false);
                radioName.setChecked(false);
            } else if (MyApplication.getInstance().getPrefsHelper().getAudioSortingType() == 1) {
                radioName.setChecked(true);
                radioDate.setChecked(false);
                radioDesc.setChecked(false);
            } else if (MyApplication.getInstance().getPrefsHelper().getAudioSortingType() == 3) {
                radioName.setChecked(false);
                radioDate.setChecked(false);
                radioDesc.setChecked(true);
            }
        } else if (dashboardScreen == 1) {
            // Each getter call rereads the preference, so a branch may fetch the stored value up
            // to three times.
            if (MyApplication.getInstance().getPrefsHelper().getDocumentSortingType() == 2) {
                radioDate.setChecked(true);
                radioName.setChecked(false);
                radioDesc.setChecked(false);
            } else if (MyApplication.getInstance().getPrefsHelper().getDocumentSortingType() == 1) {
                radioName.setChecked(true);
                radioDate.setChecked(false);
                radioDesc.setChecked(false);

            } else if (MyApplication.getInstance().getPrefsHelper().getDocumentSortingType() == 3) {
                radioName.setChecked(false);
                radioDate.setChecked(false);
                radioDesc.setChecked(true);
            }
        }

        // Unchecks the other two buttons, reports onSortByDateDesc and then closes the picker; the
        // listener gets the dialog while it is still showing.
        radioDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                radioDesc.setChecked(true);
                radioDate.setChecked(false);
                radioName.setChecked(false);
                if (listener != null) {
                    listener.onSortByDateDesc(dialog);
                }
                dialog.dismiss();
            }
        });

        // Reports onSortByDate before closing the picker.
        radioDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                radioDate.setChecked(true);
                radioName.setChecked(false);
                if (listener != null) {
                    listener.onSortByDate(dialog);
                }
                dialog.dismiss();
            }
        });

        radioName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                radioDate.setChecked(false);
                radioName.setChecked(true);
                if (listener != null) {
                    listener.onSortByName(dialog);
                }
                dialog.dismiss();
            }
        });

        // Closes the picker without notifying the listener, so no sort callback fires.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Callbacks of the disconnected prompt; each receives the dialog after it has been dismissed.
     */
    public interface DisconnectDialogListener {
        void onStayOffline(Dialog dialog);

        void onReconnect(Dialog dialog);
    }

    /**
     * Callbacks of the connection prompt, also invoked after dismissal.
     */
    public interface ConnectionDialogListener {
        void onOk(Dialog dialog);

        void onSearchDevice(Dialog dialog);
    }

    /**
     * Callbacks of the sort picker, invoked before the dialog is dismissed; storing the chosen
     * order is up to the implementer.
     */
    public interface SortOptionListener {
        void onSortByName(Dialog dialog);

        void onSortByDateDesc(Dialog dialog);

        void onSortByDate(Dialog dialog);
    }
}
