/*
 * Holds two final references set once at construction; the list is kept as given, not copied, so
 * later changes the caller makes to it show through items.
 */
package ui.splash;

import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;

import java.util.List;

import app.adapters.PopupMenuAdapter;

/**
 * Carries the "more settings" popup's activity and labels to PopupMenuAdapter, which handles the
 * tapped label.
 */
public class PopupItemClickListener implements PopupMenuAdapter.PopupActionListener {
    public final SearchDeviceListActivity activity;
    public final List<String> items;

    public PopupItemClickListener(SearchDeviceListActivity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }
}
