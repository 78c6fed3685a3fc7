/*
 * Lists device videos from MediaStore, first as one entry per folder and then, once a folder is
 * opened, the videos inside it, in a one- or two-column grid. The fragment registers itself as the
 * MediaActivity's callbacks, so the activity's click actions (layout switch, sort, back to
 * folders) and search results arrive here and end in showVideos or sortVideos. Loading runs in
 * VideoLoadTask, and its result goes through showVideos. showVideos picks the layout and adapter
 * from mediaType and viewMode, publishes the list to AdState and applies the saved sort. Several
 * steps first wait for an interstitial to complete.
 */
package com.pelmenix.vizio.screencast.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import ads.AdState;
import ads.MediaUtils;
import app.adapters.VideoAdapter;
import app.ui.dialog.CastDialogs;

import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;

import callbacks.CastActivityListener;
import models.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class VideoFragment extends Fragment implements MediaActivity.MediaCallbacks {

    /**
     * Replaced on every showVideos for type 1 or 7; sortVideos refreshes whichever one is current.
     */
    public VideoAdapter adapter;
    /**
     * The list on screen; load tasks replace it, and showVideos also stores it in
     * AdState.mediaItems.
     */
    @SuppressLint("StaticFieldLeak")
    public ArrayList<MediaItem> videoList;
    public RecyclerView recyclerView;
    public FrameLayout adsContainer;
    public LinearLayout noMediaLayout;
    public TextView noMediaText;
    // 101 = single column, 102 = two-column grid
    public int viewMode = 101;
    /**
     * Created in onCreateView; onSecondaryClick shows no sort dialog before that.
     */
    public CastDialogs dialogHelper;
    // 7 = folder list, 1 = videos of one folder
    public int mediaType = 7;
    /**
     * The attached MediaActivity as a listener; the code casts it back to MediaActivity for each
     * call.
     */
    public CastActivityListener mediaCallback;

    public String logTag = "VideoFragment";
    /**
     * Taken in onAttach and used by the background load for its content resolver.
     */
    public MediaActivity mediaActivity;

    /**
     * Casting the context throws ClassCastException unless the fragment sits in a MediaActivity.
     * After that the activity's callbacks point here, it starts in single-column cast mode, and
     * the shared media queue starts empty.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mediaActivity = (MediaActivity) context;
        mediaActivity.callbacks = this;
        mediaCallback = mediaActivity;
        mediaActivity.setCastMode(101);
        Objects.requireNonNull(context);

        AdState.mediaQueue = null;
        AdState.mediaQueue = new ArrayList<>();
    }

    public static final int initialPosition = 0;

    /**
     * Registration is repeated on each resume so the activity's callbacks field points at this
     * fragment again if it was reassigned meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mediaActivity != null) {
            mediaActivity.callbacks = this;
            mediaCallback = mediaActivity;
        }
    }

    /**
     * Search results replace the shown list while keeping the current media type and layout; the
     * log call needs a non-null list.
     */
    @Override
    public void onSearchResult(ArrayList<MediaItem> items) {
        Log.e(logTag, "searchAction: " + items.size());
        showVideos(items, mediaType, viewMode);
    }

    /**
     * Handed to the adapter only in folder mode (type 7).
     */
    public VideoAdapter.VideoAlbumClickListener albumClickListener = new VideoFragmentAlbumClickListener(this);

    /**
     * Switches to the two-column grid once the interstitial completes; with no list loaded yet
     * nothing changes.
     */
    @Override
    public void onPrimaryClick() {
        AdManager.controller.showInterstitial(requireActivity(), false, new AdManager.AdsController.AdCompletionListener() {
            @Override
            public void onComplete() {
                if (videoList != null) {
                    viewMode = 102;
                    CastActivityListener vc1 = mediaCallback;
                    if (vc1 != null) {
                        ((MediaActivity) vc1).setCastMode(102);
                    }
                    showVideos(videoList, mediaType, viewMode);
                }
            }
        });
    }

    /**
     * Opens the sort dialog, saves the chosen order in preferences, then sorts the shown list;
     * showVideos reads the saved value on every later display.
     */
    @Override
    public void onSecondaryClick() {
        if (dialogHelper != null) {
            dialogHelper.showSortDialog(requireActivity(), 2, new CastDialogs.SortOptionListener() {
                @Override
                public void onSortByName(Dialog dialog) {
                    MyApplication.getInstance().getPrefsHelper().setVideoSortingType(1);
                    sortVideos(1);
                }

                @Override
                public void onSortByDateDesc(Dialog dialog) {
                    MyApplication.getInstance().getPrefsHelper().setVideoSortingType(3);
                    sortVideos(3);
                }

                @Override
                public void onSortByDate(Dialog dialog) {
                    MyApplication.getInstance().getPrefsHelper().setVideoSortingType(2);
                    sortVideos(2);
                }
            });
        }
    }

    /**
     * Goes back to the folder list: the title resets to the videos label, the cast button is shown
     * and every folder is reloaded with an empty bucket id.
     */
    @Override
    public void onCancelClick() {
        CastActivityListener vc = mediaCallback;
        if (vc != null) {
            String title = "" + requireActivity().getResources().getString(R.string.menu_videos);
            ((MediaActivity) vc).setTitleText(title);
        }
        mediaType = 7;
        CastActivityListener ctr = mediaCallback;
        if (ctr != null) {
            ((MediaActivity) ctr).setCastButtonVisible(true);
        }
        new VideoLoadTask("").execute();
    }

    /**
     * Switches back to the single-column layout once the interstitial completes, again only when a
     * list exists.
     */
    @Override
    public void onTertiaryClick() {
        AdManager.controller.showInterstitial(requireActivity(), false, new AdManager.AdsController.AdCompletionListener() {
            @Override
            public void onComplete() {
                if (videoList != null) {
                    viewMode = 101;
                    CastActivityListener vc2 = mediaCallback;
                    if (vc2 != null) {
                        ((MediaActivity) vc2).setCastMode(101);
                    }
                    showVideos(videoList, mediaType, viewMode);
                }
            }
        });
    }

    /**
     * Views are bound before the interstitial callback, because the load it starts ends in
     * showVideos, which uses recyclerView.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video, container, false);
        videoList = new ArrayList<>();

        dialogHelper = new CastDialogs(requireActivity());

        recyclerView = root.findViewById(R.id.recyclerView);
        adsContainer = root.findViewById(R.id.ads_container);
        noMediaLayout = root.findViewById(R.id.linear_no_media);
        noMediaText = root.findViewById(R.id.txt_not_media_found);

        AdManager.controller.showInterstitial(requireActivity(), false, new AdManager.AdsController.AdCompletionListener() {
            @Override
            public void onComplete() {
                mediaType = 7;
                CastActivityListener vctr = mediaCallback;
                if (vctr != null) {
                    ((MediaActivity) vctr).setCastButtonVisible(true);
                }
                new VideoLoadTask("").execute();
            }
        });
        return root;
    }

    /**
     * A null or empty list just hides the recycler. Type 7 always uses a two-column folder grid,
     * and type 1 uses two columns for 102 and one otherwise. Any other type keeps the current
     * adapter and only re-sorts.
     */
    public void showVideos(ArrayList<MediaItem> videos, int mType, int vMode) {
        this.mediaType = mType;
        // The list shown is the one sorted and the one the player indexes (also a search result).
        videoList = AdState.mediaItems = videos;
        if (videos != null && !videos.isEmpty()) {
            // Only a non-empty list replaces the shared queue.
            AdState.mediaQueue = videos;
            recyclerView.setVisibility(View.VISIBLE);
            if (mType == 7) {
                // The view type mirrors the media type being shown.
                AdState.viewType = 7;
                recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
                adapter = new VideoAdapter(requireActivity(), videos, mType, vMode);
                adapter.albumClickListener = albumClickListener;
                recyclerView.setAdapter(adapter);
            } else {
                if (mType == 1) {
                    AdState.viewType = 1;
                    if (vMode == 102) {
                        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
                    } else {
                        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
                    }
                    adapter = new VideoAdapter(requireActivity(), videos, mType, vMode);
                    adapter.videoClickListener = videoClickListener;
                    recyclerView.setAdapter(adapter);
                }
            }
            // The saved order is reapplied after each display, so switching layout or folder keeps
            // the chosen sort.
            int soringType = MyApplication.getInstance().getPrefsHelper().getVideoSortingType();
            sortVideos(soringType);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    // 1 = by name, 2 = oldest first, 3 = newest first
    @SuppressLint("NotifyDataSetChanged")
    public void sortVideos(int sortType) {
        // videoList is reordered in place; it is the same object showVideos passed to the adapter.
        if (videoList != null) {
            // An exception from compare, such as a null name or date, is caught and printed; the
            // adapter is refreshed either way.
            try {
                Collections.sort(videoList, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem p1, MediaItem p2) {
                        if (sortType == 1) {
                            return p1.name.compareToIgnoreCase(p2.name);
                        } else if (sortType == 2) {
                            return p1.dateAdded.compareToIgnoreCase(p2.dateAdded);
                        } else if (sortType == 3) {
                            return p2.dateAdded.compareToIgnoreCase(p1.dateAdded);
                        } else {
                            return -1;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears videoList, fills it on a background thread and shows it on the main thread in
     * onPostExecute; as an inner class it reaches the fragment's fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class VideoLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Empty or null selects folder mode; set once by the constructor.
         */
        public String bucketId;
        public final VideoFragment fragment = VideoFragment.this;

        public VideoLoadTask(String bucketId) {
            this.bucketId = bucketId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            videoList = new ArrayList<>();
        }

        // Without a bucket id one entry per folder is collected, otherwise the videos of that folder ("ALL" for every folder)
        @Override
        public Void doInBackground(Void... voids) {
            ArrayList<MediaItem> list = new ArrayList<>();
            // The activity taken at attach: requireActivity throws here once the user has left the tab.
            ContentResolver contentResolver = mediaActivity.getContentResolver();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Bucket ids already turned into folder entries, so each folder appears once.
            ArrayList<String> bucketIds = new ArrayList<>();
            // Rows come newest first, so the first row seen for a bucket is its newest video and
            // gives the folder entry its path and date.
            Cursor cursor = contentResolver.query(uri, null, null, null, "date_added DESC");
            if (cursor != null) {
                // Counts only the videos added, so each video's position equals its index in the
                // result list; for example, the third matching row gets position 2.
                int position = 0;
                try {
                    while (cursor.moveToNext()) {
                        int bucketIdIndex = cursor.getColumnIndex("bucket_id");
                        int dataIndex = cursor.getColumnIndex("_data");
                        int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
                        int displayNameIndex = cursor.getColumnIndex("_display_name");
                        int idIndex = cursor.getColumnIndex("_id");
                        int mimeTypeIndex = cursor.getColumnIndex("mime_type");
                        int dateAddedIndex = cursor.getColumnIndex("date_added");
                        // The OrThrow lookups throw IllegalArgumentException when a column is
                        // missing, which the catch below handles.
                        int pathIndex = cursor.getColumnIndexOrThrow("_data");
                        int durationIndex = cursor.getColumnIndexOrThrow("duration");
                        int sizeIndex = cursor.getColumnIndexOrThrow("_size");
                        int heightIndex = cursor.getColumnIndexOrThrow("height");
                        int widthIndex = cursor.getColumnIndexOrThrow("width");
                        String id = cursor.getString(bucketIdIndex);
                        long mediaId = cursor.getLong(idIndex);
                        String displayName = cursor.getString(displayNameIndex);
                        String bucketName = cursor.getString(bucketNameIndex);
                        String data = cursor.getString(dataIndex);
                        String path = cursor.getString(pathIndex);
                        String dateAdded = cursor.getString(dateAddedIndex);
                        String mimeType = cursor.getString(mimeTypeIndex);
                        String duration = cursor.getString(durationIndex);
                        String size = cursor.getString(sizeIndex);
                        cursor.getString(widthIndex);
                        cursor.getString(heightIndex);
                        // Folder mode: a bucket not seen before becomes one entry of media type 7,
                        // counted by MediaUtils.getMediaCount for that bucket id.
                        if ((bucketId == null || bucketId.isEmpty()) && !bucketIds.contains(id)) {
                            bucketIds.add(id);
                            int count = MediaUtils.getMediaCount(mediaActivity, uri, "bucket_id =?", id);
                            MediaItem folder = new MediaItem();
                            folder.mediaType = 7;
                            folder.bucketName = bucketName;
                            // String.valueOf turns a null bucket id into the text "null".
                            folder.bucketId = String.valueOf(id);
                            folder.path = data;
                            folder.mediaPath = String.valueOf(path);
                            folder.count = String.valueOf(count);
                            // Without a date the folder keeps MediaItem's default dateAdded.
                            if (dateAdded != null && !dateAdded.isEmpty()) {
                                folder.dateAdded = dateAdded;
                            }
                            list.add(folder);
                        }
                        if (bucketId != null && !bucketId.isEmpty()) {
                            // A row is skipped unless its bucket matches or the requested id is
                            // "ALL" in any case.
                            if (!bucketId.equals(id) && !bucketId.equalsIgnoreCase("ALL")) {
                                continue;
                            }
                            MediaItem current = AdState.currentMedia;
                            if (current != null) {
                                data.equalsIgnoreCase(current.path);
                            }
                            MediaItem video = new MediaItem();
                            video.mediaType = 1;
                            video.position = position;
                            video.name = displayName;
                            video.bucketName = bucketName;
                            video.path = data;
                            video.mediaPath = String.valueOf(path);
                            video.mediaId = String.valueOf(mediaId);
                            video.mimeType = mimeType;
                            // A null column or the text "null" gives "00:00"; a value that is not
                            // a number throws NumberFormatException, which ends the scan like any
                            // other error.
                            if (duration != null && !duration.equalsIgnoreCase("null")) {
                                video.duration = MediaUtils.formatDuration(Long.parseLong(duration));
                            } else {
                                video.duration = "00:00";
                            }
                            // A missing size is formatted as 0.
                            if (size != null && !size.equalsIgnoreCase("null")) {
                                video.size = MediaUtils.formatSize(Long.parseLong(size));
                            } else {
                                video.size = MediaUtils.formatSize(0);
                            }
                            video.dateAdded = dateAdded;
                            list.add(video);
                            position++;
                        }
                    }
                } catch (Exception e) {
                    // The error is dropped; the loop stops and the list keeps what was built
                    // before it.
                    String.valueOf(e);
                } finally {
                    // The cursor is closed on every path, error or not.
                    cursor.close();
                }
            }
            // Written from the background thread and read in onPostExecute on the main thread.
            videoList = list;
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The user left the tab while it loaded: there is no screen to show the list on.
            if (!isAdded()) {
                return;
            }
            // An empty result leaves the views as they were; only the delayed VideoEmptyRunnable
            // runs.
            if (videoList.size() > 0) {
                CastActivityListener vctr = mediaCallback;
                if (vctr != null) {
                    ((MediaActivity) vctr).refreshCastState();
                }
                // The loaded list becomes both the shared item list and the play queue.
                AdState.mediaItems = videoList;
                AdState.mediaQueue = AdState.mediaItems;
                recyclerView.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);
                // Any non-empty bucket id, including "ALL", shows videos with the cast controls;
                // otherwise the folder list shows with controls hidden.
                if (bucketId != null && !bucketId.equalsIgnoreCase("")) {
                    mediaType = 1;
                    CastActivityListener ctrl = mediaCallback;
                    if (ctrl != null) {
                        ((MediaActivity) ctrl).showCastControls(true);
                    }
                    showVideos(videoList, mediaType, viewMode);
                } else {
                    mediaType = 7;
                    CastActivityListener controllerActivity1 = mediaCallback;
                    if (controllerActivity1 != null) {
                        ((MediaActivity) controllerActivity1).setControlsVisible(false);
                    }
                    showVideos(videoList, mediaType, viewMode);
                }
            }
            // Posted one second later on the main looper whether or not anything was found.
            new Handler().postDelayed(new VideoEmptyRunnable(this), 1000);
        }
    }

    /**
     * Handed to the adapter only when single-folder videos (type 1) are shown.
     */
    public VideoAdapter.VideoClickListener videoClickListener = new VideoFragmentClickListener(this);

}
