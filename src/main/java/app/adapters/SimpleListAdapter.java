/*
 * Feeds a ViewPager with one full-size image page per MediaItem, loading each image from the
 * item's path with Glide. instantiateItem inflates a page, adds it to the container and returns
 * the page view itself as the page key. destroyItem removes that same view, and isViewFromObject
 * matches pages by identity, so all three methods rely on the key being the View.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.pelmenix.vizio.screencast.R;

import java.util.List;

import models.MediaItem;

public class SimpleListAdapter extends PagerAdapter {

    public LayoutInflater inflater;
    public List<MediaItem> items;
    public Context context;

    public SimpleListAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
        // The inflater comes from the context's system service, so the context must be usable for
        // layout inflation.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * One page per item: its image file shown full size.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.item_image_page, container, false);
        ImageView imageView = page.findViewById(R.id.page_image);
        // Glide loads asynchronously into the view; the page is added to the container before the
        // image arrives.
        Glide.with(context).load(items.get(position).path).into(imageView);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
