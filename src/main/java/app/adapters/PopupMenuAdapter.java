/*
 * Shows a vertical list of menu labels and turns a click on a row into one of three actions:
 * opening the privacy policy URL, sharing an app link, or opening the store page for rating. Each
 * row's text is matched case-insensitively against localized string resources to pick the action.
 * All state used at click time (the label list, the activity, its config and popup window) is read
 * through the listener, which must be a PopupItemClickListener. Every click on a row ends by
 * dismissing the popup window, whether or not an action ran.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.microsoft.appcenter.analytics.Analytics;
import com.pelmenix.vizio.screencast.R;

import java.util.ArrayList;

import model.AdConfig;
import rating.RateHelper;
import ui.splash.PopupItemClickListener;

public class PopupMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Declares no methods; the click handler casts it to PopupItemClickListener, so passing any
     * other implementation throws ClassCastException on the first click.
     */
    public interface PopupActionListener {
    }

    public LayoutInflater inflater;
    public ArrayList<String> items;
    public PopupActionListener popupListener;

    public PopupMenuAdapter(Context context, ArrayList<String> list, PopupActionListener listener) {
        this.items = list;
        this.popupListener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // onCreateViewHolder only ever creates PopupViewHolder, so this check always passes for
        // holders from this adapter.
        if (holder instanceof PopupViewHolder) {
            PopupViewHolder popupHolder = (PopupViewHolder) holder;
            // The first row requests focus when bound, so it starts out focused when the list is
            // shown, for example with key navigation.
            if (position == 0) {
                holder.itemView.requestFocus();
            }
            final String label = items.get(position);
            popupHolder.label.setText(label);
            popupHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupListener != null) {
                        PopupItemClickListener listener = (PopupItemClickListener) popupListener;
                        // The selected label is read from the listener's list at the bound
                        // position, not from this adapter's items, so the two lists must hold the
                        // same entries in the same order.
                        String selected = (String) listener.items.get(position);
                        if (selected.equalsIgnoreCase(listener.activity.getResources().getString(R.string.str_privacy_policy))) {
                            AdConfig config = listener.activity.appConfig;
                            if (config != null) {
                                String url = config.privacyPolicyUrl;
                                // The URL must be non-null, not the literal text "null" in any
                                // case, and non-empty; otherwise no page opens, but the popup is
                                // still dismissed below.
                                if (url != null && !url.equalsIgnoreCase("null") && !listener.activity.appConfig.privacyPolicyUrl.isEmpty()) {
                                    // Event names are the app name with spaces turned into
                                    // underscores, a colon, then the event string; an app name of
                                    // "Screen Cast" gives "Screen_Cast:" followed by the resource
                                    // text.
                                    Analytics.trackEvent(listener.activity.getString(R.string.app_name).replace(" ", "_") + ":"
                                            + listener.activity.getResources().getString(R.string.str_provide_privacy_clicked));
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(listener.activity.appConfig.privacyPolicyUrl));
                                    listener.activity.startActivity(intent);
                                }
                            }
                        } else if (selected.equalsIgnoreCase(listener.activity.getResources().getString(R.string.str_share))) {
                            Analytics.trackEvent(listener.activity.getString(R.string.app_name).replace(" ", "_") + ":"
                                    + listener.activity.getResources().getString(R.string.str_provide_share_clicked));
                            // Any exception while building or launching the chooser is printed and
                            // swallowed, so the popup still closes afterwards.
                            try {
                                Intent intent = new Intent("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.SUBJECT",
                                        listener.activity.getResources().getString(R.string.app_name));
                                intent.putExtra("android.intent.extra.TEXT",
                                        "\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=com.example.mirrorapp\n\n");
                                listener.activity.startActivity(Intent.createChooser(intent, "choose one"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (selected.equalsIgnoreCase(listener.activity.getResources().getString(R.string.str_rate_))) {
                            Analytics.trackEvent(listener.activity.getString(R.string.app_name).replace(" ", "_") + ":"
                                    + listener.activity.getResources().getString(R.string.str_provide_rating_clicked));
                            // Uses the activity's context field and passes null as the second
                            // argument.
                            RateHelper.openStorePage(listener.activity.context, null);
                        }
                        // Runs after every branch, including when the label matches none of the
                        // three strings.
                        listener.activity.popupWindow.dismiss();
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is ignored; every row uses the same card layout.
        return new PopupViewHolder(inflater.inflate(R.layout.cardview_popup_layout, parent, false));
    }

    public class PopupViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public PopupViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text_popup_item);
        }
    }
}
