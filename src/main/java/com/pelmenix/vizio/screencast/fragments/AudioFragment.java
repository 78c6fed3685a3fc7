/*
 * Shows the device's audio inside MediaActivity, as an album grid or a track list, and republishes
 * whatever it shows to the static lists in AdState. On attach it registers itself as the
 * activity's MediaCallbacks, and onCreateView starts a load only after an interstitial completes.
 * AudioLoadTask runs loadAudioMedia off the main thread and passes the result to showMedia.
 * showMedia picks the layout and adapter from viewMode and requestCode, then applies the stored
 * sort order. The activity's buttons switch between modes 101 and 102, reload all tracks, or
 * re-sort.
 */
package com.pelmenix.vizio.screencast.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;

import app.adapters.MediaAdapter;
import ads.AdManager;
import ads.AdState;
import ads.MediaUtils;
import app.ui.dialog.CastDialogs;
import callbacks.CastActivityListener;
import models.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class AudioFragment extends Fragment implements MediaActivity.MediaCallbacks {

    public String logTag = "AudioFragment";
    public RecyclerView recyclerView;
    @SuppressLint("StaticFieldLeak")
    public ArrayList<MediaItem> mediaList;
    public MediaAdapter adapter;
    public CastActivityListener host;
    public MediaActivity mediaActivity;
    // 101: play on this phone, 102: cast devices
    public int requestCode = 101;
    public static final int MEDIA_TYPE_NONE = 0;
    public static final int zeroValue = 0x0;
    public CastDialogs sortDialog;
    public LinearLayout noMediaLayout;
    public TextView noMediaText;
    public FrameLayout adsContainer;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The fragment must be attached to a MediaActivity; any other host makes this cast throw.
        mediaActivity = (MediaActivity) context;
        // Set callback
        mediaActivity.callbacks = this;
        host = mediaActivity;
        // Matches the default requestCode of 101, so the activity and the fragment start in the
        // same mode.
        mediaActivity.setCastMode(101);
        Objects.requireNonNull(context);
        AdState.mediaQueue = null;
        // The shared queue starts empty on every attach and is filled only when a load finds
        // media.
        AdState.mediaQueue = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaActivity != null) {
            // Registration is repeated on resume, so the activity's callbacks point back to this
            // fragment whenever it is showing.
            mediaActivity.callbacks = this;
            host = mediaActivity;
        }
    }

    @Override
    public void onSearchResult(ArrayList<MediaItem> items) {
        // A search result goes through showMedia, so it becomes the list that is sorted and
        // published to AdState, with the current view mode and request code kept.
        showMedia(items, viewMode, requestCode);
    }

    @Override
    public void onPrimaryClick() {
        // The mode changes only after the interstitial reports completion; with tracks shown, mode
        // 102 rebuilds the adapter as a two-column grid.
        AdManager.controller.showInterstitial(requireActivity(), false, new AdManager.AdsController.AdCompletionListener() {
            @Override
            public void onComplete() {
                if (mediaList != null) {
                    requestCode = 102;
                    if (host != null)
                        ((MediaActivity) host).setCastMode(requestCode);
                    showMedia(mediaList, viewMode, requestCode);
                }
            }
        });

    }

    @Override
    public void onSecondaryClick() {
        if (sortDialog != null) {
            // Each choice is saved before sorting, and showMedia reads the saved type back, so the
            // order survives later reloads.
            sortDialog.showSortDialog(requireActivity(), 4, new CastDialogs.SortOptionListener() {
                @Override
                public void onSortByName(Dialog dialog) {
                    MyApplication.getInstance().getPrefsHelper().setAudioSortingType(1);
                    sortMedia(1);
                }

                @Override
                public void onSortByDateDesc(Dialog dialog) {
                    MyApplication.getInstance().getPrefsHelper().setAudioSortingType(3);
                    sortMedia(3);
                }

                @Override
                public void onSortByDate(Dialog dialog) {
                    MyApplication.getInstance().getPrefsHelper().setAudioSortingType(2);
                    sortMedia(2);
                }
            });
        }
    }

    @Override
    public void onCancelClick() {
        // Cancelling returns to the track list and reloads every track, since the filter "ALL"
        // matches every row.
        viewMode = 3;
        if (host != null)
            ((MediaActivity) host).setCastButtonVisible(true);

        new AudioLoadTask("ALL").execute();
    }

    @Override
    public void onTertiaryClick() {
        AdManager.controller.showInterstitial(requireActivity(), false, new AdManager.AdsController.AdCompletionListener() {
            @Override
            public void onComplete() {
                if (mediaList != null) {
                    requestCode = 101;
                    if (host != null)
                        ((MediaActivity) host).setCastMode(requestCode);
                    showMedia(mediaList, viewMode, requestCode);
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public class AudioLoadTask extends AsyncTask<Void, Void, Void> {
        public String filter;
        public final AudioFragment fragment = AudioFragment.this;

        public AudioLoadTask(String filter) {
            this.filter = filter;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mediaList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The background thread assigns the field, and onPostExecute reads it afterwards on
            // the main thread.
            mediaList = loadAudioMedia(filter);
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The user left the tab while it loaded: there is no screen to show the list on.
            if (!isAdded()) {
                return;
            }
            // An empty result rebuilds nothing here; only the delayed runnable below switches to
            // the empty-state views.
            if (mediaList.size() > 0) {
                if (host != null) {
                    ((MediaActivity) host).refreshCastState();
                }
                AdState.mediaItems = mediaList;
                // Both shared names now refer to one list object, so a change through either is
                // seen by both.
                AdState.mediaQueue = AdState.mediaItems;
                recyclerView.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);
                // Any non-empty filter, such as "ALL" or a bucket ID, produces a track list and
                // forces mode 101; a null or empty filter produces the album grid and keeps the
                // current requestCode.
                if (filter != null && !filter.equalsIgnoreCase("")) {
                    viewMode = 3;
                    if (host != null)
                        ((MediaActivity) host).setControlsVisible(true);
                    requestCode = 101;
                    showMedia(mediaList, viewMode, 101);
                } else {
                    viewMode = 6;
                    if (host != null)
                        ((MediaActivity) host).setControlsVisible(false);
                    showMedia(mediaList, viewMode, requestCode);

                }
            }
            // One second later, this decides between the list and the empty-state views. Handler()
            // binds to the looper of the thread running onPostExecute, which is the main thread.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("LongLogTag")
                @Override
                public void run() {
                    // The user left the tab within the second: getString throws on a detached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    if (mediaList != null) {
                        if (mediaList.size() > 0) {
                            Log.wtf(logTag, "else1");
                            noMediaLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            noMediaText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            Log.wtf(logTag, "else2");
                            noMediaLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            noMediaText.setVisibility(View.VISIBLE);
                            noMediaText.setText(getString(R.string.text_no_audio_file_found));
                        }
                    } else {
                        Log.wtf(logTag, "else3");
                        noMediaLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        noMediaText.setVisibility(View.VISIBLE);
                        noMediaText.setText(getString(R.string.text_no_audio_file_found));
                    }

                }
            }, 1000);


        }
    }

    @SuppressLint("Range")
    private ArrayList<MediaItem> loadAudioMedia(String filter) {
        int j = 0;
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        String bucketID, displayName, bucketDisplayName, mimeType;
        String data;
        long mediaID;
        String duration;
        String timeStamp;
        String artist;
        String size;
        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ArrayList<String> bucketIDList = new ArrayList<>();
        // Because rows come newest first, the first row seen in each bucket supplies that album's
        // name, path and date.
        // The activity taken at attach: requireActivity throws here once the user has left the tab.
        Cursor cursor = mediaActivity.getContentResolver().query(audioUri, null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bucketID = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    mediaID = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                    data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    timeStamp = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    // getColumnIndexOrThrow throws when the column is absent, and the catch below
                    // then ends the scan.
                    duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

                    // Add the current album to our list
                    if (filter == null || filter.isEmpty() || filter.equals("")) {
                        if (!bucketIDList.contains(bucketID)) {
                            bucketIDList.add(bucketID);
                            // One extra query per new bucket counts the rows that carry its bucket
                            // ID.
                            int count = MediaUtils.getMediaCount(mediaActivity, audioUri, "bucket_id =?", bucketID);
                            MediaItem ao = new MediaItem();
                            // album entry
                            ao.mediaType = 6;
                            ao.bucketName = bucketDisplayName;

                            ao.name = displayName;
                            ao.bucketId = String.valueOf(bucketID);
                            ao.path = data;
                            ao.artist = artist;
                            if (timeStamp != null && !timeStamp.isEmpty())
                                ao.dateAdded = timeStamp;
                            ao.count = String.valueOf(count);
                            mediaItems.add(ao);
                        }
                    }
                    if (filter != null && !filter.isEmpty()) {
                        // "ALL" is matched case-insensitively, while a bucket ID must match
                        // exactly.
                        if (filter.equals(bucketID) || filter.equalsIgnoreCase("ALL")) {
                            if (AdState.currentMedia != null && data.equalsIgnoreCase(AdState.currentMedia.path)) {
                            }
                            MediaItem galleryData = new MediaItem();
                            // single audio entry
                            galleryData.mediaType = 3;
                            // j counts only the tracks that are kept, so positions run 0, 1, 2 …
                            // in the order the tracks enter the result.
                            galleryData.position = j;
                            galleryData.name = displayName;
                            galleryData.bucketName = bucketDisplayName;
                            galleryData.path = data;
                            galleryData.mediaId = String.valueOf(mediaID);
                            galleryData.mimeType = mimeType;
                            if (duration != null && !duration.equalsIgnoreCase("null"))
                                galleryData.duration = MediaUtils.formatDuration(Long.parseLong(duration));
                            else galleryData.duration = "00:00";
                            if (size != null && !size.equalsIgnoreCase("null"))
                                galleryData.size = MediaUtils.formatSize(Long.parseLong(size));
                            else galleryData.size = MediaUtils.formatSize(0);
                            galleryData.artist = artist;
                            galleryData.dateAdded = timeStamp;
                            // Tracks are dropped when the duration is missing or formats to
                            // "00:00", so a row without a duration never enters the list.
                            if (!galleryData.duration.equals("00:00")) {
                                mediaItems.add(galleryData);
                                j++;
                            }
                        }
                    }

                }
            }
        } catch (Exception exception) {
            // a failing row ends the scan; the items read so far are kept
        } finally {
            // The cursor is closed on every path, including a scan cut short by an exception.
            if (cursor != null) {
                cursor.close();
            }

        }

        return mediaItems;
    }

    // 1: by name, 2: by date ascending, 3: by date descending
    public void sortMedia(int sortOption) {
        if (mediaList != null) {
            try {
                // The list is sorted in place; a null name or date throws inside compare, and the
                // exception is caught and printed.
                Collections.sort(mediaList, new Comparator() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        if (sortOption == 1) {
                            return ((MediaItem) lhs).name.compareToIgnoreCase(((MediaItem) rhs).name);
                        } else if (sortOption == 2) {
                            return ((MediaItem) lhs).dateAdded.compareToIgnoreCase(((MediaItem) rhs).dateAdded);
                        } else if (sortOption == 3) {
                            return ((MediaItem) rhs).dateAdded.compareToIgnoreCase(((MediaItem) lhs).dateAdded);
                        }
                        return -1;
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Only a notify is needed after sorting, because the adapter is not rebuilt.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    // 6: album grid, 3: audio list
    public int viewMode = 3;
    /**
     * Both listeners are built once per fragment and attached to each new adapter in showMedia:
     * the album listener for the grid, the track listener for track lists.
     */
    public MediaAdapter.AudioItemListener itemSelectionListener = new AudioFragmentItemSelectionListener(this);

    public MediaAdapter.AlbumItemListener itemClickListener = new AudioFragmentItemClickListener(this);

    public void showMedia(ArrayList<MediaItem> mediaList, int viewMode, int requestCode) {
        // The view mode and list passed in are stored, so later sorts and mode switches act on
        // what is on screen.
        this.viewMode = viewMode;
        // The list shown is the one sorted and the one the player indexes (also a search result).
        this.mediaList = AdState.mediaItems = mediaList;
        // With null or an empty list, only the recycler view is hidden; the old adapter and
        // AdState.mediaQueue are left as they were.
        if (mediaList != null && !mediaList.isEmpty()) {

            AdState.mediaQueue = mediaList;
            recyclerView.setVisibility(View.VISIBLE);
            if (viewMode == 6) {
                // AdState.viewType follows the view mode: 6 for albums, 3 for tracks.
                AdState.viewType = 6;
                recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
                adapter = new MediaAdapter(requireActivity(), mediaList, 6, requestCode);
                adapter.albumListener = itemClickListener;
                recyclerView.setAdapter(adapter);
            } else if (viewMode == 3) {
                AdState.viewType = 3;
                // Mode 102 lays tracks out in a two-column grid, and every other request code lays
                // them out in one column.
                if (requestCode == 102) {
                    recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
                    adapter = new MediaAdapter(requireActivity(), mediaList, 3, requestCode);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
                    adapter = new MediaAdapter(requireActivity(), mediaList, 3, requestCode);
                    recyclerView.setAdapter(adapter);
                }
                // Set after both branches, so track adapters in either mode report selections.
                adapter.audioListener = itemSelectionListener;
            }

            // The stored sort type is applied to every list shown, including search results.
            sortMedia(MyApplication.getInstance().getPrefsHelper().getAudioSortingType());
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound before the interstitial callback can start a load, because
        // onPostExecute and showMedia use them.
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        mediaList = new ArrayList<>();
        sortDialog = new CastDialogs(requireActivity());
        recyclerView = view.findViewById(R.id.recyclerView);
        adsContainer = view.findViewById(R.id.ads_container);
        noMediaLayout = view.findViewById(R.id.linear_no_media);
        noMediaText = view.findViewById(R.id.txt_not_media_found);
        // Loading waits for the interstitial's completion, so no list appears until that callback
        // has run.
        AdManager.controller.showInterstitial(requireActivity(), false, new AdManager.AdsController.AdCompletionListener() {
            @Override
            public void onComplete() {
                viewMode = 3;
                if (host != null)
                    ((MediaActivity) host).setCastButtonVisible(true);

                new AudioLoadTask("ALL").execute();
            }
        });
        return view;
    }

}
