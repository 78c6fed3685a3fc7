/*
 * Binds a list of media items to RecyclerView cards: album cards when viewType is 5, or image
 * cards when it is 2, with viewMode choosing the image card layout. getItemViewType passes the
 * adapter-wide type to onCreateViewHolder, which inflates the matching card, and onBindViewHolder
 * fills it with a Glide thumbnail and text. A tap is forwarded only when the matching listener
 * field has been set. It first runs the interstitial flow of AdManager.controller, and the
 * completion callback then opens the album or the image. The items list belongs to the caller too,
 * so a change to it reaches the screen only once the adapter is notified.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.fragments.AlbumClickHandler;
import com.pelmenix.vizio.screencast.fragments.ImageFolderOpenCallback;
import com.pelmenix.vizio.screencast.fragments.ImagePlayCallback;
import com.pelmenix.vizio.screencast.fragments.ImageSelectListener;

import java.util.ArrayList;

import ads.AdManager;
import models.MediaItem;
import ui.splash.TextSetter;

/**
 * Shows media items either as album cards or as image cards. The kind is fixed by the viewType
 * passed to the constructor, so every row in one adapter uses the same holder class.
 */
public class ImageAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created once in the constructor from the given context and reused for every card.
     */
    public LayoutInflater inflater;
    public ArrayList<MediaItem> items;
    /**
     * viewType must be 2 or 5 for rows to be created. viewMode 102 picks grid image cards.
     */
    public int viewType, viewMode;
    /**
     * Both listener fields start null and are assigned from outside. While a field is null, taps
     * on its kind of card do nothing.
     */
    public AlbumClickListener albumClickListener;
    public ImageClickListener imageClickListener;
    public Context context;

    /**
     * A marker type with no methods. The click code casts it to reach the hosting fragment.
     */
    public interface AlbumClickListener {
    }

    /**
     * A marker type with no methods. The click code casts it to ImageSelectListener to reach the
     * hosting fragment.
     */
    public interface ImageClickListener {
    }

    /**
     * Holder for album cards. The three views are looked up once here, so binding never searches
     * the view tree.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public final TextView folderName, videoCount;
        public final ImageView thumbnail;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.bucket_video);
            folderName = itemView.findViewById(R.id.bucket_folder_name);
            videoCount = itemView.findViewById(R.id.bucket_video_count);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // RecyclerView passes a position inside items, so this get stays in range while the list
        // matches getItemCount.
        final MediaItem item = items.get(position);
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            // With no path, Glide only clears the thumbnail and any earlier load into it.
            if (item.path != null && !item.path.isEmpty()) {
                // into() replaces any load still running for this reused ImageView, and the
                // placeholder shows until the image arrives.
                Glide.with(context).load(item.path).placeholder(R.drawable.ic_image_placeholder).into(albumViewHolder.thumbnail);
            } else {
                Glide.with(context).clear(albumViewHolder.thumbnail);
            }
            // The folder name is only written for a non-empty bucketName, but the count is always
            // written.
            if (item.bucketName != null && !item.bucketName.isEmpty()) {
                TextSetter.appendAndSet(new StringBuilder(""), item.bucketName, albumViewHolder.folderName);
            } else {
                albumViewHolder.folderName.setText("");
            }
            // A count is written for every album, so a reused card never shows the previous
            // album's count.
            TextSetter.appendAndSet(new StringBuilder(""), item.count, albumViewHolder.videoCount);
            // A new listener replaces the one left by the row this holder showed before. item is
            // captured so the callback opens this album.
            albumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (albumClickListener != null) {
                        // Opening the album is routed through the interstitial of the hosting activity
                        AlbumClickHandler handler = (AlbumClickHandler) albumClickListener;
                        // The listener must be an AlbumClickHandler, or this cast
                        // throws on click. requireActivity() throws if that fragment is not
                        // attached to an activity.
                        AdManager.controller.showInterstitial(handler.fragment.requireActivity(), false,
                                new ImageFolderOpenCallback(handler, item));
                    }
                }
            });
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // The path goes to Glide without the empty check that the album branch makes.
            Glide.with(context).load(item.path).placeholder(R.drawable.ic_image_placeholder).into(imageViewHolder.thumbnail);
            // The literal text "null" counts as no name. The else branch clears the field so a
            // reused holder does not keep an earlier name.
            if (item.name != null && !item.name.equals("null") && !item.name.isEmpty()) {
                TextSetter.appendAndSet(new StringBuilder(""), item.name, imageViewHolder.folderName);
            } else {
                imageViewHolder.folderName.setText("");
            }
            // Image cards share ids with the album layout, and the count field is always blanked
            // here.
            imageViewHolder.videoCount.setText("");
            imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickListener != null) {
                        // The listener must be an ImageSelectListener. The task
                        // receives the position as it was at bind time, not the item.
                        ImageSelectListener handler = (ImageSelectListener) imageClickListener;
                        AdManager.controller.showInterstitial(handler.fragment.requireActivity(), false,
                                new ImagePlayCallback(handler, position));
                    }
                }
            });
        }
    }

    /**
     * The list is stored by reference, not copied, and type and mode are kept exactly as given.
     */
    public ImageAlbumAdapter(Context context, ArrayList<MediaItem> list, int type, int mode) {
        this.items = list;
        this.context = context;
        this.viewMode = mode;
        this.viewType = type;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // items must not be null, since size() is called on it directly.
        return items.size();
    }

    /**
     * The position is ignored, so every row takes the adapter-wide viewType. 2 gives image rows
     * and 5 gives album rows. Any other value gives -1, for which onCreateViewHolder returns null.
     */
    @Override
    public int getItemViewType(int position) {
        if (viewType == 2) {
            return 2;
        }
        return viewType == 5 ? 5 : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater;
        int i;
        // This viewType parameter hides the field. It is the value getItemViewType returned, so
        // the field decides it indirectly.
        if (viewType == 5) {
            return new AlbumViewHolder(inflater.inflate(R.layout.cardview_media_album, parent, false));
        } else if (viewType == 2) {
            // viewMode 102 selects the grid card. Every other mode falls back to the list card.
            if (this.viewMode == 102) {
                layoutInflater = inflater;
                i = R.layout.cardview_media_image_grid;
            } else {
                layoutInflater = inflater;
                i = R.layout.cardview_media_image_list;
            }
            return new ImageViewHolder(layoutInflater.inflate(i, parent, false));
        }
        return null;
    }

    /**
     * Holds the same fields as AlbumViewHolder. It is a separate class so that onBindViewHolder
     * can tell image rows from album rows with instanceof.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView folderName, videoCount;

        /**
         * Fields are matched by id, so the inflated card must contain bucket_video,
         * bucket_folder_name and bucket_video_count.
         */
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView playImage = itemView.findViewById(R.id.play_image);
            thumbnail = itemView.findViewById(R.id.bucket_video);
            folderName = itemView.findViewById(R.id.bucket_folder_name);
            videoCount = itemView.findViewById(R.id.bucket_video_count);
        }
    }
}
