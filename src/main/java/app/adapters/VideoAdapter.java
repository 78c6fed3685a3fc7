/*
 * Lists video MediaItems either as album rows (thumbnail, folder name, item count) or as
 * single-video rows (thumbnail, title, duration). The type given to the constructor picks one row
 * kind for the whole list, and the mode picks which layout video rows use. Click listeners are
 * public fields left unset by the constructor; when a field is null, clicks on that row kind do
 * nothing. A click on either row kind first goes through AdManager.controller.showInterstitial,
 * and the callback it receives carries the item or the bound position on to the fragment-side
 * handler.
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
import com.pelmenix.vizio.screencast.fragments.VideoFolderOpenCallback;
import com.pelmenix.vizio.screencast.fragments.VideoFragmentAlbumClickListener;
import com.pelmenix.vizio.screencast.fragments.VideoFragmentClickListener;
import com.pelmenix.vizio.screencast.fragments.VideoPlayCallback;

import java.util.ArrayList;

import ads.AdManager;
import models.MediaItem;
import ui.splash.TextSetter;

/**
 * Same structure as ImageAlbumAdapter, but 1 means video rows and 7 means video album rows. Any other
 * viewType gives -1, and onCreateViewHolder returns null for it.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public ArrayList<MediaItem> items;
    /**
     * viewType is fixed for the adapter's lifetime, so every position reports the same type;
     * viewMode 102 switches video rows to the album-style card layout.
     */
    public int viewType, viewMode;
    public VideoAlbumClickListener albumClickListener;
    public VideoClickListener videoClickListener;
    public Context context;

    /**
     * Declares no methods; the album click handler casts it to VideoFragmentAlbumClickListener and
     * uses its fragment.
     */
    public interface VideoAlbumClickListener {
    }

    /**
     * Declares no methods; the video click handler casts it to VideoFragmentClickListener and uses
     * its fragment.
     */
    public interface VideoClickListener {
    }

    public class VideoAlbumViewHolder extends RecyclerView.ViewHolder {
        public final TextView folderName, videoCount;
        public final ImageView thumbnail;

        public VideoAlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            ((ImageView) itemView.findViewById(R.id.play_image)).setVisibility(View.VISIBLE);
            thumbnail = itemView.findViewById(R.id.bucket_video);
            folderName = itemView.findViewById(R.id.bucket_folder_name);
            videoCount = itemView.findViewById(R.id.bucket_video_count);
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView title, duration;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView playImage = itemView.findViewById(R.id.play_image);
            // Video rows reuse the album card's ids, so title goes into the folder-name view and
            // duration into the count view.
            thumbnail = itemView.findViewById(R.id.bucket_video);
            title = itemView.findViewById(R.id.bucket_folder_name);
            duration = itemView.findViewById(R.id.bucket_video_count);
        }
    }

    public VideoAdapter(Context context, ArrayList<MediaItem> list, int type, int mode) {
        this.items = list;
        this.context = context;
        this.viewMode = mode;
        this.viewType = type;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With type 1 every position reports 1; with type 7 every position reports 7.
        if (viewType == 1) {
            return 1;
        }
        return viewType == 7 ? 7 : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater;
        int i;
        // This viewType parameter hides the field of the same name and holds the value returned by
        // getItemViewType.
        if (viewType == 7) {
            return new VideoAlbumViewHolder(inflater.inflate(R.layout.cardview_media_album, parent, false));
        } else if (viewType == 1) {
            // Mode 102 picks cardview_media_video_album, any other mode cardview_media_video_list;
            // both are bound through VideoViewHolder, so both layouts need the same view ids.
            if (this.viewMode == 102) {
                layoutInflater = inflater;
                i = R.layout.cardview_media_video_album;
            } else {
                layoutInflater = inflater;
                i = R.layout.cardview_media_video_list;
            }
            return new VideoViewHolder(layoutInflater.inflate(i, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The item is read once at bind time and captured by the album click listener below.
        final MediaItem item = items.get(position);
        if (holder instanceof VideoAlbumViewHolder) {
            VideoAlbumViewHolder videoAlbumHolder = (VideoAlbumViewHolder) holder;
            // Album thumbnails load from path and are not checked for null or empty
            // first, unlike the image album path.
            Glide.with(context).load(item.path).placeholder(R.drawable.ic_video_palceholder).into(videoAlbumHolder.thumbnail);
            // A missing name clears the text explicitly, since a recycled holder would otherwise
            // keep the previous row's name.
            if (item.bucketName != null && !item.bucketName.isEmpty()) {
                TextSetter.appendAndSet(new StringBuilder(""), item.bucketName, videoAlbumHolder.folderName);
            } else {
                videoAlbumHolder.folderName.setText("");
            }
            // The count is shown without a null or empty check, unlike the folder name.
            TextSetter.appendAndSet(new StringBuilder(""), item.count, videoAlbumHolder.videoCount);
            videoAlbumHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (albumClickListener != null) {
                        // Opening the album is routed through the interstitial of the hosting activity
                        VideoFragmentAlbumClickListener handler = (VideoFragmentAlbumClickListener) albumClickListener;
                        // false is passed through to showInterstitial, and the folder is opened
                        // from VideoFolderOpenCallback with the item captured at bind time.
                        AdManager.controller.showInterstitial(handler.fragment.requireActivity(), false,
                                new VideoFolderOpenCallback(handler, item));
                    }
                }
            });
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            Glide.with(context).load(item.path).placeholder(R.drawable.ic_video_palceholder).into(videoHolder.thumbnail);
            TextSetter.appendAndSet(new StringBuilder(""), item.name, videoHolder.title);
            // A null, empty or "0" duration is skipped, and the field is left empty.
            videoHolder.duration.setText("");
            // For example a duration of "0" fails this test, so the field stays empty.
            if (item.duration != null && !item.duration.isEmpty() && !item.duration.equals("0")) {
                TextSetter.appendAndSet(new StringBuilder(""), item.duration, videoHolder.duration);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoClickListener != null) {
                        // The listener must be a VideoFragmentClickListener. The task gets
                        // the position as it was at bind time, not the item.
                        VideoFragmentClickListener handler = (VideoFragmentClickListener) videoClickListener;
                        // The same false flag is passed as for albums; playback is started from
                        // VideoPlayCallback with the captured position.
                        AdManager.controller.showInterstitial(handler.fragment.requireActivity(), false,
                                new VideoPlayCallback(handler, position));
                    }
                }
            });
        }
    }
}
