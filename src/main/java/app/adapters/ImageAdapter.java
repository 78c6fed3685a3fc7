/*
 * Shows image thumbnails in a strip and keeps one highlighted at selectedPosition. Images load
 * through Glide with a placeholder. A click goes to ImageClickListener, which changes
 * selectedPosition and rebinds every row. selectedView holds the last highlighted item view, so
 * the old highlight can be cleared when a new one is bound.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import models.MediaItem;
import com.bumptech.glide.Glide;
import com.pelmenix.vizio.screencast.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {
    public List<MediaItem> items;
    public Context context;
    /**
     * Starts at the value passed in, so a position can be highlighted before any click.
     */
    public int selectedPosition;

    public ImageItemListener listener;
    /**
     * The item view last marked as selected; it is replaced whenever the row at selectedPosition
     * is bound.
     */
    public View selectedView;


    public ImageAdapter(Context context,int selectedPosition, List<MediaItem> items, ImageItemListener listener) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        MediaItem item = items.get(position);

        // Glide loads the file at item.path in the background and shows the placeholder until it
        // is ready.
        Glide.with(context)
                .load(item.path)
                .placeholder(R.drawable.ic_image_placeholder)
                .into(imageHolder.imageView);

        // Only the holder at selectedPosition is marked. The earlier mark is cleared through
        // selectedView, and a holder bound to any other position is cleared as it is bound.
        if(selectedPosition==position) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            holder.itemView.setSelected(true);  // Set the clicked item as selected
            selectedView = holder.itemView;
        } else {
            holder.itemView.setSelected(false);
        }
        // A new listener is made on each bind so it carries this row's current position.
        imageHolder.itemView.setOnClickListener(new ImageClickListener(this, item, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_item);
        }
    }

    /**
     * Empty marker type; ImageClickListener casts it to ImagePlayerItemListener.
     */
    public interface ImageItemListener {

    }
}
