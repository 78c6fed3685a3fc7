/*
 * Lists the device's images from MediaStore inside MediaActivity, in two modes. With no bucket id
 * it shows one album entry per bucket. With a bucket id, or ALL, it shows the individual images.
 * MediaLoadTask queries on a background thread and fills mediaList, then hands it to
 * showMediaList. showMediaList chooses the layout and adapter from viewMode and requestCode and
 * copies the list into the shared AdState fields. The first load waits for an interstitial to
 * complete. Activity callbacks then change the column count, open the sort dialog, or return to
 * the album list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;

import ads.AdManager;
import ads.AdState;
import ads.MediaUtils;
import app.adapters.ImageAlbumAdapter;
import app.ui.dialog.CastDialogs;
import callbacks.CastActivityListener;
import models.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class ImageFragment extends Fragment implements MediaActivity.MediaCallbacks {
    
    public static final int zeroValue = 0x0;
    
    public String logTag = "ImageFragment";
    
    /**
     * Mode 5 is the two-column album grid with the album click listener. Mode 2 is the image list
     * with the image click listener.
     */
    public int viewMode = 5;
    
    public CastDialogs sortDialog;
    public LinearLayout noMediaLayout;
    public TextView noMediaText;
    public FrameLayout adsContainer;
    
    public ImageAlbumAdapter adapter;
    
    @SuppressLint("StaticFieldLeak")
    public ArrayList<MediaItem> mediaList;
    
    public RecyclerView recyclerView;
    
    /**
     * In mode 2, 102 gives three columns and any other value gives one column. The primary and
     * tertiary clicks switch it between 102 and 101.
     */
    public int requestCode = 101;
    
    public MediaActivity mediaActivity;
    public CastActivityListener host;
    
    /**
     * Created once per fragment. Each one is attached to the adapter built for its mode.
     */
    public ImageAlbumAdapter.ImageClickListener adapterSelectListener = new ImageSelectListener(this);
    public ImageAlbumAdapter.AlbumClickListener adapterClickListener = new AlbumClickHandler(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        sortDialog = new CastDialogs(requireActivity());
        
        recyclerView = view.findViewById(R.id.recyclerView);
        adsContainer = view.findViewById(R.id.ads_container);
        noMediaLayout = view.findViewById(R.id.linear_no_media);
        noMediaText = view.findViewById(R.id.txt_not_media_found);
        
        // Load ads and image data
        AdManager.controller.showInterstitial(this.requireActivity(), false, new AdManager.AdsController.AdCompletionListener() {
            @Override
            public void onComplete() {
                // Loading starts only after the interstitial completes, and it starts in album
                // mode with an empty folder id.
                viewMode = 5;
                if (host != null) {
                    ((MediaActivity) host).setCastButtonVisible(true);
                }
                // execute runs the task on AsyncTask's serial executor.
                new MediaLoadTask("").execute();
            }
        });
        
        return view;
    }
    
    /**
     * mediaList and AdState.mediaItems take the argument even when it is null or empty, so an
     * empty search result clears them. For an empty list, only the RecyclerView is hidden here.
     */
    @SuppressLint("LongLogTag")
    public void showMediaList(final ArrayList<MediaItem> mediaItems, final int viewType, final int code) {
        viewMode = viewType;
        // The list shown is the one sorted and the one the player indexes (also a search result).
        mediaList = AdState.mediaItems = mediaItems;
        
        if (mediaItems != null && !mediaItems.isEmpty()) {
            // The shared queue is replaced only when there is something to queue.
            AdState.mediaQueue = mediaItems;
            recyclerView.setVisibility(View.VISIBLE);
            
            if (viewType == 5) {
                AdState.viewType = 5;
                // Album mode always uses two columns, whatever the request code. The code is still
                // passed to the adapter.
                recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
                
                adapter = new ImageAlbumAdapter(requireActivity(), mediaItems, 5, code);
                adapter.albumClickListener = adapterClickListener;
                recyclerView.setAdapter(adapter);
            } else if (viewType == 2) {
                AdState.viewType = 2;
                if (code == 102) {
                    recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 3));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
                }
                
                adapter = new ImageAlbumAdapter(requireActivity(), mediaItems, 2, code);
                adapter.imageClickListener = adapterSelectListener;
                recyclerView.setAdapter(adapter);
            }
            // mediaList was just set to the same list that was given to the adapter, so the
            // in-place sort and the notify act on what is displayed.
            sortMedia(MyApplication.getInstance().getPrefsHelper().getImageSortingType());
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Besides registering as the activity's callbacks with cast mode 101, attaching resets the
     * shared queue to an empty list.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mediaActivity = (MediaActivity) context;
        mediaActivity.callbacks = this;
        host = mediaActivity;
        mediaActivity.setCastMode(101);
        Objects.requireNonNull(context);
        AdState.mediaQueue = null;
        AdState.mediaQueue = new ArrayList<>();
    }
    
    /**
     * Unlike the document screen, resuming only registers the callbacks again and does not reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mediaActivity != null) {
            mediaActivity.callbacks = this;
            host = mediaActivity;
        }
    }
    
    @Override
    public void onSearchResult(ArrayList<MediaItem> list) {
        showMediaList(list, viewMode, requestCode);
    }
    
    /**
     * An inner task that reads and writes the fragment's mediaList, mediaActivity, viewMode and
     * views directly. The folder id picks album mode (empty) or image mode.
     */
    @SuppressLint("StaticFieldLeak")
    public class MediaLoadTask extends AsyncTask<Void, Integer, Void> {
        public String folderId;
        public final ImageFragment fragment = ImageFragment.this;
        
        public MediaLoadTask(String folderId) {
            this.folderId = folderId;
        }
        
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // This runs on the main thread and clears mediaList before the background query
            // starts.
            mediaList = new ArrayList<>();
        }
        
        @Override
        public Void doInBackground(Void... voids) {
            // Without a folder id one entry per image bucket is listed, otherwise the images of that bucket
            String selectedFolderId = folderId;
            ArrayList<MediaItem> mediaItems = new ArrayList<>();
            // The activity taken at attach: requireActivity throws here once the user has left the screen.
            ContentResolver contentResolver = mediaActivity.getContentResolver();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ArrayList<String> folderIds = new ArrayList<>();
            // Every column of every image is read, newest first by date taken. As a result, the
            // first row met for each bucket is its newest image, and that row's path becomes the
            // album's entry.
            Cursor cursor = contentResolver.query(uri, null, null, null, "datetaken DESC");
            if (cursor != null) {
                try {
                    int position = 0;
                    try {
                        while (cursor.moveToNext()) {
                            int bucketIdIndex = cursor.getColumnIndex("bucket_id");
                            int dataIndex = cursor.getColumnIndex("_data");
                            int bucketNameIndex = cursor.getColumnIndex("bucket_display_name");
                            int displayNameIndex = cursor.getColumnIndex("_display_name");
                            int mimeTypeIndex = cursor.getColumnIndex("mime_type");
                            int dateAddedIndex = cursor.getColumnIndex("date_added");
                            int dataPathIndex = cursor.getColumnIndexOrThrow("_data");
                            String bucketId = cursor.getString(bucketIdIndex);
                            String displayName = cursor.getString(displayNameIndex);
                            String bucketName = cursor.getString(bucketNameIndex);
                            String path = cursor.getString(dataIndex);
                            String dataPath = cursor.getString(dataPathIndex);
                            String dateAdded = cursor.getString(dateAddedIndex);
                            String mimeType = cursor.getString(mimeTypeIndex);
                            // The first row of each bucket adds one album entry, and that entry's
                            // count comes from a separate query for that bucket id. For example,
                            // 500 images in 3 buckets give 3 album entries.
                            if ((selectedFolderId == null || selectedFolderId.isEmpty()) && !folderIds.contains(bucketId)) {
                                folderIds.add(bucketId);
                                int count = MediaUtils.getMediaCount(mediaActivity, uri, "bucket_id = ?", bucketId);
                                MediaItem folder = new MediaItem();
                                folder.mediaType = 5;
                                folder.bucketName = bucketName;
                                folder.bucketId = String.valueOf(bucketId);
                                folder.path = path;
                                folder.dataPath = String.valueOf(dataPath);
                                // dateAdded is set only when the row has one, so the album keeps
                                // the MediaItem's own default otherwise.
                                if (dateAdded != null && !dateAdded.isEmpty()) {
                                    folder.dateAdded = dateAdded;
                                }
                                folder.count = String.valueOf(count);
                                mediaItems.add(folder);
                            }
                            // A matching bucket id, or ALL in any letter case, adds the image
                            // itself. position counts only the images added, so they are numbered
                            // 0, 1, 2 and so on in date-taken order.
                            if (selectedFolderId != null && !selectedFolderId.isEmpty()
                                    && (selectedFolderId.equals(bucketId) || selectedFolderId.equalsIgnoreCase("ALL"))) {
                                MediaItem currentMedia = AdState.currentMedia;
                                if (currentMedia != null) {
                                    path.equalsIgnoreCase(currentMedia.path);
                                }
                                MediaItem image = new MediaItem();
                                image.mediaType = 2;
                                image.position = position;
                                image.name = displayName;
                                image.bucketName = bucketName;
                                image.path = path;
                                image.dataPath = String.valueOf(dataPath);
                                image.positionString = String.valueOf(position);
                                image.mimeType = mimeType;
                                image.dateAdded = dateAdded;
                                mediaItems.add(image);
                                position++;
                            }
                        }
                    } catch (Exception e) {
                        // An exception ends the scan early. The items gathered so far are kept,
                        // and the cursor is still closed by the finally block.
                        String.valueOf(e);
                    }
                } finally {
                    cursor.close();
                }
            }
            // A null cursor leaves an empty list. The field is written on the background thread
            // and read again in onPostExecute.
            mediaList = mediaItems;
            return null;
        }
        
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The user left the screen while it loaded: there is no screen to show the list on.
            if (!isAdded()) {
                return;
            }
            // An empty result skips all view updates, but the delayed runnable below is still
            // posted.
            if (mediaList.size() > 0) {
                if (host != null) {
                    ((MediaActivity) host).refreshCastState();
                }
                recyclerView.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);
                AdState.mediaQueue = AdState.mediaItems = mediaList;
                // A non-empty folder id switches to image mode 2 and hides the cast controls. An
                // empty one stays in album mode 5 and hides the stop controls.
                if (folderId != null && !folderId.equalsIgnoreCase("")) {
                    String.valueOf(AdState.currentMedia);
                    viewMode = 2;
                    if (host != null) {
                        ((MediaActivity) host).showCastControls(false);
                    }
                    showMediaList(mediaList, viewMode, requestCode);
                } else {
                    viewMode = 5;
                    if (host != null) {
                        ((MediaActivity) host).setStopControlsVisible(false);
                    }
                    showMediaList(mediaList, viewMode, requestCode);
                }
            }
            // A plain Handler binds to the current thread's looper, which is the main thread here,
            // and runs the runnable one second after every load.
            new Handler().postDelayed(new ImageEmptyRunnable(this), 1000);
        }
    }
    
    /**
     * After the interstitial, request code 102 is applied and the list is shown again. In image
     * mode that means three columns.
     */
    @Override
    public void onPrimaryClick() {
        AdManager.controller.showInterstitial(requireActivity(), false, new AdManager.AdsController.AdCompletionListener() {
            @Override
            public void onComplete() {
                if (mediaList != null) {
                    requestCode = 102;
                    if (host != null) {
                        ((MediaActivity) host).setCastMode(102);
                    }
                    showMediaList(mediaList, viewMode, requestCode);
                }
            }
        });
    }
    
    @Override
    public void onSecondaryClick() {
        if (sortDialog != null) {
            // Dialog type 3 is used here. The codes match the document screen: 1 sorts by name, 2
            // by date ascending, 3 by date descending, and each choice is stored before it is
            // applied.
            sortDialog.showSortDialog(requireActivity(), 3, new CastDialogs.SortOptionListener() {
                
                @Override
                public void onSortByName(Dialog dialog) {
                    MyApplication.getInstance().getPrefsHelper().setImageSortingType(1);
                    sortMedia(1);
                }
                
                @Override
                public void onSortByDateDesc(Dialog dialog) {
                    MyApplication.getInstance().getPrefsHelper().setImageSortingType(3);
                    sortMedia(3);
                }
                
                @Override
                public void onSortByDate(Dialog dialog) {
                    MyApplication.getInstance().getPrefsHelper().setImageSortingType(2);
                    sortMedia(2);
                }
            });
        }
    }
    
    /**
     * Cancelling restores the images title, returns to album mode, shows the cast button and
     * reloads the album list from MediaStore.
     */
    @Override
    public void onCancelClick() {
        if (host != null) {
            String str = "" +
                    requireActivity().getResources().getString(R.string.menu_images);
            ((MediaActivity) host).setTitleText(str);
        }
        viewMode = 5;
        if (host != null) {
            ((MediaActivity) host).setCastButtonVisible(true);
        }
        new MediaLoadTask("").execute();
    }
    
    /**
     * After the interstitial, request code 101 is applied, which gives one column in image mode.
     */
    @Override
    public void onTertiaryClick() {
        AdManager.controller.showInterstitial(requireActivity(), false, new AdManager.AdsController.AdCompletionListener() {
            @Override
            public void onComplete() {
                if (mediaList != null) {
                    requestCode = 101;
                    if (host != null) {
                        ((MediaActivity) host).setCastMode(101);
                    }
                    showMediaList(mediaList, viewMode, requestCode);
                }
            }
        });
    }
    
    /**
     * The same in-place sort as on the document screen. Exceptions from the comparator are caught
     * and printed, and the adapter is notified in any case.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void sortMedia(final int sortBy) {
        if (mediaList != null) {
            try {
                Collections.sort(mediaList, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        if (sortBy == 1) {
                            return o1.name.compareToIgnoreCase(o2.name);
                        } else if (sortBy == 2) {
                            return o1.dateAdded.compareToIgnoreCase(o2.dateAdded);
                        } else if (sortBy == 3) {
                            return o2.dateAdded.compareToIgnoreCase(o1.dateAdded);
                        } else {
                            return -1;
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
