/*
 * Shows the user's documents in a RecyclerView inside MediaActivity, and lets the user pick a new
 * one through the system document picker. A picked file is copied into an app-named folder on
 * external storage, and the copy is handed to a PdfConverter while a full-screen progress dialog
 * is shown. That dialog can carry a native ad that was loaded when the view was created. On attach
 * and on every resume the fragment registers itself as the activity's callbacks, so the activity's
 * search, sort and cancel actions reach it. Every resume also starts a LoadDocumentsTask on the
 * thread pool. Each time a list is shown, the sort order stored in preferences is applied again.
 */
package com.pelmenix.vizio.screencast.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import com.pelmenix.vizio.screencast.app.MyApplication;
import com.pelmenix.vizio.screencast.nativeTemplate.TemplateView;

import ads.AdManager;
import ads.AdState;
import app.adapters.DocumentAdapter;
import app.document.DocumentPickerCallback;
import app.document.LoadDocumentsTask;
import app.ui.dialog.CastDialogs;
import app.upload.PdfConverter;
import styles.NativeAdStyles;
import androidx.core.content.ContextCompat;
import callbacks.CastActivityListener;
import models.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class DocumentFragment extends Fragment implements MediaActivity.MediaCallbacks {
    
    public static final int zeroValue = 0x0;
    
    /**
     * Layout mode for showMediaList. Mode 4 installs the item and delete listeners, and its column
     * count depends on requestCode. Mode 8 is a two-column grid without those listeners.
     * onCancelClick resets this to 4.
     */
    public int viewMode = 4;
    /**
     * Passed on to each new adapter. In mode 4, the value 102 gives a three-column grid and any
     * other value gives a single column. This class never changes it from 101.
     */
    public int requestCode = 101;
    public CastDialogs sortDialog;
    public LinearLayout noMediaLayout, pickFileLayout;
    
    public TextView noMediaText;
    
    public FrameLayout adsContainer;
    
    public DocumentAdapter adapter;
    
    @SuppressLint("StaticFieldLeak")
    public ArrayList<MediaItem> mediaList;
    
    public RecyclerView recyclerView;
    
    public MediaActivity mediaActivity;
    
    public Dialog progressDialog;
    
    public CastActivityListener host;
    
    /**
     * Stays null until the ad requested in onCreateView arrives. While it is null, the progress
     * dialog hides its ad template.
     */
    public NativeAd nativeAd;
    
    /**
     * Both listeners are created once per fragment and attached to every adapter built in mode 4.
     */
    public DocumentAdapter.DocumentItemListener itemListener = new DocumentFragmentItemListener(this);
    
    public DocumentAdapter.DocumentDeleteListener deleteListener = new DocumentFragmentDeleteListener(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        
        // A new view starts with an empty list, which sortMedia can sort before any documents are
        // known.
        this.mediaList = new ArrayList<>();
        
        sortDialog = new CastDialogs(requireActivity());
        pickFileLayout = view.findViewById(R.id.pick_file_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        adsContainer = view.findViewById(R.id.ads_container);
        noMediaLayout = view.findViewById(R.id.linear_no_media);
        noMediaText = view.findViewById(R.id.txt_not_media_found);
        
        // If the load fails, nothing is done and nativeAd keeps its previous value.
        AdManager.controller.loadNativeAd(requireActivity(), new AdManager.AdsController.NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd1) {
                nativeAd = nativeAd1;
            }
            
            @Override
            public void onNativeAdFailed() {
            }
        });
        
        pickFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The picker opens only from the interstitial's completion callback, so the ad
                // flow finishes before the picker appears.
                AdManager.controller.showInterstitial(requireActivity(), false, new AdManager.AdsController.AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        openFileManager();
                    }
                });
            }
        });
        
        return view;
    }
    
    /**
     * A null or empty list swaps the RecyclerView for the empty-state layout. Otherwise a new
     * layout manager and a new adapter are built for the mode, for example mode 4 with request
     * code 102 gives a three-column grid. A mode other than 4 or 8 keeps the previous adapter.
     * Either way, the mode is stored first.
     */
    @SuppressLint("LongLogTag")
    public void showMediaList(ArrayList<MediaItem> list, int _viewType, int _reqCode) {
        this.viewMode = _viewType;
        if (list != null && !list.isEmpty()) {
            this.noMediaLayout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
            
            if (_viewType == 8) {
                // AdState.viewType is global state and follows the list shown.
                AdState.viewType = 8;
                this.recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
                this.adapter = new DocumentAdapter(requireActivity(), list, 8, _reqCode);
                this.recyclerView.setAdapter(this.adapter);
            } else if (_viewType == 4) {
                AdState.viewType = 4;
                if (_reqCode == 102) {
                    this.recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 3));
                } else {
                    this.recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
                }
                this.adapter = new DocumentAdapter(requireActivity(), list, 4, _reqCode);
                this.adapter.itemListener = this.itemListener;
                this.recyclerView.setAdapter(this.adapter);
                this.adapter.deleteListener = this.deleteListener;
            }
            
            // sortMedia reorders the mediaList field, not the list argument, and then notifies
            // whichever adapter is current.
            sortMedia(MyApplication.getInstance().getPrefsHelper().getDocumentSortingType());
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.noMediaLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Any dialog that is still showing is dismissed first, so at most one progress dialog is on
     * screen. The new dialog cannot be cancelled by the user, so it stays until code holding
     * progressDialog dismisses it.
     */
    public Dialog showProgressDialog() {
        // Dismiss any existing progress dialog
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        
        this.progressDialog = new Dialog(this.requireActivity(), R.style.ThemeDialog);
        this.progressDialog.setContentView(R.layout.dialog_for_progress_please_wait);
        this.progressDialog.setCancelable(false);
        TemplateView templateView = this.progressDialog.findViewById(R.id.my_template);
        if(nativeAd != null){
            templateView.setVisibility(View.VISIBLE);
            templateView.setStyles(new NativeAdStyles());
            templateView.setNativeAd(nativeAd);
        }else {
            templateView.setVisibility(View.GONE);
        }
        // The window is stretched to match its parent, so the dialog and its ad cover the whole
        // screen.
        this.progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.progressDialog.show();
        return this.progressDialog;
    }
    
    @Override
    public void onActivityResult(int request, int resultCode, Intent intent) {
        super.onActivityResult(request, resultCode, intent);
        // Request 7 is the one openFileManager starts. A cancelled pick leaves resultCode
        // different from RESULT_OK, and nothing happens.
        if (request == 7 &&
                resultCode == Activity.RESULT_OK) {
            // Copy the picked document into the app folder on external storage
            FragmentActivity activity = this.requireActivity();
            // The target folder is the app name placed under the first external files directory,
            // and it is created if it is missing.
            String appFolderPath = ContextCompat.getExternalFilesDirs(activity, null)[0].getAbsolutePath()
                    + File.separator + this.getResources().getString(R.string.app_name);
            File file = new File(appFolderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            Context context = this.requireActivity();
            Uri uri = intent.getData();
            String folderPath = file.getAbsolutePath();
            ContentResolver contentResolver = context.getContentResolver();
            // The display name is read through OpenableColumns because a content URI has no usable
            // file path of its own.
            Cursor cursor = contentResolver.query(
                    uri,
                    new String[] { android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE },
                    null,
                    null,
                    null
            );
            int nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(android.provider.OpenableColumns.SIZE);
            cursor.moveToFirst();
            // Wrapping the name in a File and taking getName strips any directory part. This keeps
            // the copy inside the target folder.
            String name = new File(String.valueOf(cursor.getString(nameIndex))).getName();
            String size = Long.toString(cursor.getLong(sizeIndex));
            cursor.close();

            File fileToCopy;
            String path;

            if (!folderPath.equals("")) {
                fileToCopy = new File(folderPath);
                path = fileToCopy.getAbsolutePath();
                if (!fileToCopy.exists()) {
                    fileToCopy.mkdir();
                }
                // For example, a document named report.pdf is written to <external files>/<app
                // name>/report.pdf. FileOutputStream replaces an existing file with that name.
                fileToCopy = new File(folderPath + "/" + name);
            } else {
                fileToCopy = new File(context.getFilesDir() + "/" + name);
            }

            // Both streams are closed however the copy ends.
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(fileToCopy)) {
                // The copy moves 1 KB at a time until read returns -1 at end of stream, and it
                // writes only the bytes actually read.
                byte[] buffer = new byte[1024];
                while (true) {
                    int length = inputStream.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, length);
                }
                inputStream.close();
                outputStream.close();
            } catch (Exception e) {
                e.getMessage();
                // Nothing or only a part was copied: the user is told, and nothing goes to the converter.
                Toast.makeText(context, R.string.str_error_unknown, Toast.LENGTH_SHORT).show();
                return;
            }
            path = fileToCopy.getPath();
            Cursor nameCursor = context.getContentResolver().query(
                    intent.getData(),
                    new String[] { android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE },
                    null,
                    null,
                    null
            );
            int displayNameIndex = nameCursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
            nameCursor.moveToFirst();
            nameCursor.getString(displayNameIndex);
            nameCursor.close();
            // The progress dialog is shown before the converter is created, so it is already up
            // while the conversion starts.
            showProgressDialog();
            // The shared queue is reset to an empty list before the new document is processed.
            AdState.mediaQueue = new ArrayList<>();
            String fileName = new File(path).getName();
            // The converter gets the activity, the copied file's name and path, and the app name.
            // Its listener is set right after construction to a DocumentPickerCallback that holds
            // this fragment and the same name and path.
            new PdfConverter(
                    this.requireActivity(),
                    fileName,
                    path,
                    requireActivity().getResources().getString(R.string.app_name)
            ).listener = new DocumentPickerCallback(this, fileName, path);
        }
    }
    
    private void openFileManager() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/pdf",
                "application/msword",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/rtf",
                "text/*"
        });
        startActivityForResult(intent, 7);
    }
    
    /**
     * The cast fails with a ClassCastException if the host activity is not a MediaActivity. The
     * fragment makes itself the activity's callbacks and sets cast mode 101.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mediaActivity = (MediaActivity) context;
        mediaActivity.callbacks = this;
        this.host = mediaActivity;
        mediaActivity.setCastMode(101);
        Objects.requireNonNull(context);
    }
    
    /**
     * Callbacks are registered again because the activity holds a single callbacks field that
     * another fragment may have replaced. Documents are reloaded on every resume, including the
     * return from the picker. THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
     * instead of waiting in the serial queue.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mediaActivity != null) {
            mediaActivity.callbacks = this;
            this.host = mediaActivity;
        }
        new LoadDocumentsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Search results are shown with the current mode and request code, and are sorted like any
     * other list.
     */
    @Override
    public void onSearchResult(ArrayList<MediaItem> list) {
        showMediaList(list, viewMode, requestCode);
    }
    
    @Override
    public void onPrimaryClick() {
        // No action needed for document fragment
    }
    
    /**
     * The chosen order is saved to preferences first, so later showMediaList calls reapply it.
     * Code 1 sorts by name, 2 by date ascending and 3 by date descending.
     */
    @Override
    public void onSecondaryClick() {
        if (sortDialog != null) {
            sortDialog.showSortDialog(requireActivity(), 1, new CastDialogs.SortOptionListener() {
                
                @Override
                public void onSortByName(Dialog dialog) {
                    MyApplication.getInstance().getPrefsHelper().setDocumentSortingType(1);
                    sortMedia(1);
                }
                
                @Override
                public void onSortByDateDesc(Dialog dialog) {
                    MyApplication.getInstance().getPrefsHelper().setDocumentSortingType(3);
                    sortMedia(3);
                }
                
                @Override
                public void onSortByDate(Dialog dialog) {
                    MyApplication.getInstance().getPrefsHelper().setDocumentSortingType(2);
                    sortMedia(2);
                }
            });
        }
    }
    
    @Override
    public void onTertiaryClick() {
        // No action needed for document fragment
    }
    
    /**
     * Cancelling returns to mode 4 and hides the activity's cast button.
     */
    @Override
    public void onCancelClick() {
        viewMode = 4;
        if (host != null) {
            ((MediaActivity) host).setCastButtonVisible(false);
        }
    }
    
    /**
     * The list is sorted in place, and names and dateAdded strings are compared without regard to
     * case. An exception from the comparator, such as one from a null name or date, is caught and
     * printed. In that case the adapter is still notified with whatever order the list is left in.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void sortMedia(final int sortBy) {
        if (mediaList != null) {
            try {
                Collections.sort(mediaList, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem mediaItem1, MediaItem mediaItem2) {
                        if (sortBy == 1) {
                            return mediaItem1.name.compareToIgnoreCase(mediaItem2.name);
                        } else if (sortBy == 2) {
                            return mediaItem1.dateAdded.compareToIgnoreCase(mediaItem2.dateAdded);
                        } else if (sortBy == 3) {
                            return mediaItem2.dateAdded.compareToIgnoreCase(mediaItem1.dateAdded);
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
