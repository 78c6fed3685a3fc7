/*
 * Lists audio either as albums (mediaType 6) or as single tracks (mediaType 3). The view type
 * copies mediaType, so one adapter shows a single kind of row. Album clicks and track clicks both
 * go through an AdManager interstitial. An AudioFolderOpenCallback or AudioPlayCallback then
 * carries out the action. The listener fields are marker interfaces that are cast to the audio
 * fragment's listener classes when clicked.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import models.MediaItem;
import com.bumptech.glide.Glide;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.fragments.AudioFolderOpenCallback;
import com.pelmenix.vizio.screencast.fragments.AudioFragmentItemClickListener;
import com.pelmenix.vizio.screencast.fragments.AudioFragmentItemSelectionListener;
import com.pelmenix.vizio.screencast.fragments.AudioPlayCallback;

import java.util.ArrayList;

/**
 * Lists media as either audio albums (mediaType 6) or audio entries (any other mediaType in
 * bind). The holder type and the bind branch both key off mediaType, so they must agree.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public ArrayList<MediaItem> items;
    public Context context;
    /**
     * Only the value 102 has an effect: audio rows then use the album card layout.
     */
    public int mode;
    public AlbumItemListener albumListener;
    public AudioItemListener audioListener;
    /**
     * Decides both the view type and the bind branch; 6 means albums and 3 means tracks.
     */
    public int mediaType;

    public MediaAdapter(Context context, ArrayList<MediaItem> items, int mediaType, int mode) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        this.mediaType = mediaType;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps mediaType 3 or 6 to the same view type, otherwise -1. onCreateViewHolder creates
        // holders only for 3 and 6.
        if (mediaType == 3) {
            return 3;
        }
        if (mediaType == 6) {
            return 6;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh = null;
        // In mode 102 audio items use the album card layout
        int layoutId = (mode == 102) ? R.layout.cardview_media_album : R.layout.cardview_media_audio_list;

        // Albums always use the album card, whatever mode is set.
        if (i == 6) {
            View view = inflater.inflate(R.layout.cardview_media_album, viewGroup, false);
            vh = new AlbumViewHolder(view);
        } else if (i == 3) {
            View view = inflater.inflate(layoutId, viewGroup, false);
            vh = new AudioViewHolder(view);
        }

        return vh;
    }


    @SuppressLint({"SetTextI18n", "CheckResult"})
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        final MediaItem item = items.get(position);

        if (mediaType == 6) {
            // This cast holds because view type 6 always creates an AlbumViewHolder.
            AlbumViewHolder album = (AlbumViewHolder) viewHolder;

            // The name is set only when present; otherwise the reused view keeps the text it had
            // before.
            if (item.bucketName != null && !item.bucketName.isEmpty()) {
                album.nameView.setText("" + item.bucketName);

            }

            // Concatenating with "" turns the count into display text.
            album.countView.setText("" + item.count);
            Glide.with(context)
                    .load(item.path)
                    .placeholder(R.drawable.ic_image_placeholder)  // Placeholder image
                    .into(album.thumbnail);

            album.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (albumListener != null) {
                        // Only AudioFragmentItemClickListener is accepted here; any other
                        // AlbumItemListener implementation throws ClassCastException.
                        AudioFragmentItemClickListener clickListener = (AudioFragmentItemClickListener) albumListener;
                        // The folder action goes to showInterstitial as a callback instead of running here.
                        // requireActivity throws if the fragment is detached.
                        AdManager.controller.showInterstitial(clickListener.fragment.requireActivity(), false,
                                new AudioFolderOpenCallback(clickListener, item));
                    }
                }
            });
        } else {
            // This cast relies on mediaType being 3 here, since view type 3 is the only type that
            // creates an AudioViewHolder.
            AudioViewHolder audio = (AudioViewHolder) viewHolder;
            audio.nameView.setText(item.name);
            audio.countView.setText(item.count);
            audio.durationView.setText(item.duration);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (audioListener != null) {
                        // Only AudioFragmentItemSelectionListener is accepted here; any other type
                        // throws ClassCastException.
                        AudioFragmentItemSelectionListener selectionListener = (AudioFragmentItemSelectionListener) audioListener;
                        // The callback receives the row position rather than the item, so it
                        // indexes the fragment's list by position.
                        AdManager.controller.showInterstitial(selectionListener.fragment.requireActivity(), false,
                                new AudioPlayCallback(selectionListener, position));
                    }
                }
            });

        }
    }

    /**
     * Empty marker type; album clicks cast it to AudioFragmentItemClickListener.
     */
    public interface AlbumItemListener {

    }

    /**
     * Empty marker type; track clicks cast it to AudioFragmentItemSelectionListener.
     */
    public interface AudioItemListener {

    }

    /**
     * Holds the count, name and thumbnail views of one album card.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public final TextView countView, nameView;
        public final ImageView thumbnail;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.bucket_video_count);
            nameView = itemView.findViewById(R.id.bucket_folder_name);
            thumbnail = itemView.findViewById(R.id.bucket_video);
        }
    }

    /**
     * Holds the duration, name and count views of one track row, in either card layout.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        public final TextView durationView, nameView, countView;

        public AudioViewHolder(View itemView) {
            super(itemView);
            durationView = itemView.findViewById(R.id.bucket_audio_duration);
            nameView = itemView.findViewById(R.id.bucket_folder_name);
            countView = itemView.findViewById(R.id.bucket_video_count);
        }
    }
}
