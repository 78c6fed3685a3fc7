package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

import models.MediaItem;
import pager.BasePagerAdapter;

/**
 * Page count follows the size of the list passed in, which is held by reference, so later changes
 * to it change the count.
 */
public class SimpleListAdapter extends BasePagerAdapter {

    public LayoutInflater inflater;
    public List<MediaItem> items;
    public Context context;

    public SimpleListAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
